/*
 * Adapts each chart query onto one ExpensesChartInteractorImpl created from the Context. Each call
 * passes the presenter itself first and returns the result untouched. It implements the
 * get-expenses and get-charges callbacks so it can be that argument, but both bodies are empty.
 * Nothing is caught here, so SQLException propagates to the caller.
 */
package com.galdario.tankev.presenters;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.interactors.ExpensesChartInteractor;
import com.galdario.tankev.interactors.ExpensesChartInteractorImpl;
import com.galdario.tankev.listeners.OnGetChargesListener;
import com.galdario.tankev.listeners.OnGetExpensesListener;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpensesChartPresenterImpl implements ExpensesChartPresenter, OnGetExpensesListener, OnGetChargesListener {

    /**
     * Set once in the constructor; all five queries go through it.
     */
    private ExpensesChartInteractor expensesChartInteractor;

    public ExpensesChartPresenterImpl(Context context) {
        Log.d(getClass().getName(), "ExpensesChartPresenterImpl");
        expensesChartInteractor = new ExpensesChartInteractorImpl(context);
    }

    @Override
    public List<ExpenseModel> searchExpensesByTypeAndDate(int searchType, String dateFrom, String dateTo) throws SQLException {
        return expensesChartInteractor.searchExpensesByTypeAndDate(this, searchType, dateFrom, dateTo);
    }

    @Override
    public List<ExpenseModel> searchExpensesByTypeAndPriceAndDateAndName(int searchType, double priceFrom, double priceTo, String dateFrom, String dateTo, String searchText) throws SQLException {
        // Arguments are forwarded in the received order: type, price bounds, date bounds, then the
        // search text.
        return expensesChartInteractor.searchExpensesByTypeAndPriceAndDateAndName(this, searchType, priceFrom, priceTo, dateFrom, dateTo, searchText);
    }

    @Override
    public HashMap<Integer, Double> getExpensesTotalPricesByDate(String dateMin, String dateMax) throws SQLException {
        // The HashMap comes back from the interactor as is, so its key order is not defined.
        return expensesChartInteractor.getExpensesTotalPricesByDate(this, dateMin, dateMax);
    }

    @Override
    public Double getChargesTotalPriceByDate(String dateMin, String dateMax) throws SQLException {
        // The return type is a boxed Double, so the value handed back can be null and callers
        // should check before unboxing.
        return expensesChartInteractor.getChargesTotalPriceByDate(this, dateMin, dateMax);
    }

    @Override
    public Map<String, Double> getExpensesByDate(int expenseType, String dateMin, String dateMax) throws SQLException {
        // The expense type is passed ahead of the two date bounds, matching the interface order.
        return expensesChartInteractor.getExpensesByDate(this, expenseType, dateMin, dateMax);
    }

    /**
     * Empty, so fetched-expense notifications do nothing here.
     */
    @Override
    public void onGetExpenses() {

    }

    /**
     * Empty, so fetched-charge notifications do nothing here.
     */
    @Override
    public void onGetCharges() {

    }
}
