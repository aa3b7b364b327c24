/*
 * Delegates each ExpensesPresenter call to a single ExpensesInteractorImpl built from the Context.
 * Each call passes the presenter itself first and returns whatever the interactor returns. It
 * implements the created, get and remove expense callbacks so it can be passed, but all three
 * bodies are empty. SQLException is never caught here.
 */
package com.galdario.tankev.presenters;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.interactors.ExpensesInteractor;
import com.galdario.tankev.interactors.ExpensesInteractorImpl;
import com.galdario.tankev.listeners.OnExpenseCreatedListener;
import com.galdario.tankev.listeners.OnGetExpensesListener;
import com.galdario.tankev.listeners.OnRemoveExpenseListener;

import java.sql.SQLException;
import java.util.List;

public class ExpensesPresenterImpl implements ExpensesPresenter, OnExpenseCreatedListener,
        OnGetExpensesListener, OnRemoveExpenseListener {


    /**
     * Assigned only in the constructor; all five presenter methods use it.
     */
    private ExpensesInteractor expensesInteractor;

    public ExpensesPresenterImpl(Context context) {
        Log.d(getClass().getName(), "ExpensesPresenterImpl");
        expensesInteractor = new ExpensesInteractorImpl(context);
    }

    @Override
    public long createExpense(ExpenseModel newExpense) throws SQLException {
        return expensesInteractor.createExpense(this, newExpense);
    }

    @Override
    public ExpenseModel getExpenseById(long expenseId) throws SQLException {
        return expensesInteractor.getExpenseById(this, expenseId);
    }

    @Override
    public List<ExpenseModel> getExpenses(int expensesType) throws SQLException {

        // The int type is passed through without validation.
        return expensesInteractor.getExpenses(this, expensesType);
    }

    @Override
    public void removeExpense(long id) throws SQLException {

        // No result is returned, so a failure shows up only as SQLException.
        expensesInteractor.removeExpense(this, id);
    }

    @Override
    public void editExpense(ExpenseModel expense) throws SQLException {
        expensesInteractor.editExpense(this, expense);
    }

    /**
     * Empty, so a creation notification does nothing in this presenter.
     */
    @Override
    public void onExpenseCreated() {

    }

    @Override
    public void onGetExpenses() {

    }

    /**
     * Empty, so a removal notification does nothing here.
     */
    @Override
    public void onRemoveExpense() {

    }
}
