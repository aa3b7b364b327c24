/*
 * Implements expense create, read, list, remove and edit on top of ExpenseDataSource. Each call
 * builds and opens its own data source from the stored context, makes one data call, notifies the
 * given listener, then closes the source. Reads use the 7-argument searchExpenses, filling only
 * the id slot or the type slot and leaving the date, price and name slots as null or -1. Nothing
 * is cached between calls, so a read right after an edit or removal goes back to the database.
 */
package com.galdario.tankev.interactors;

import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.dao.ExpenseDataSource;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.listeners.OnExpenseCreatedListener;
import com.galdario.tankev.listeners.OnGetExpensesListener;
import com.galdario.tankev.listeners.OnRemoveExpenseListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExpensesInteractorImpl implements ExpensesInteractor {

    /**
     * Used only to build a new ExpenseDataSource per call.
     */
    private Context context;

    public ExpensesInteractorImpl(Context context) {
        this.context = context;
    }

    /***
     * Create an expense in the database
     * @param onExpenseCreatedListener
     * @param expenseModel
     * @return
     * @throws SQLException
     */
    @Override
    public long createExpense(OnExpenseCreatedListener onExpenseCreatedListener, ExpenseModel expenseModel) throws SQLException {
        Log.d(getClass().getName(), "createCharge - interactor");
        long creationResult;
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        // Returns whatever value createExpense reports, unchanged, after the listener has fired.
        creationResult = expenseDataSource.createExpense(expenseModel);
        // Fired before close, so the listener runs while the data source is still open.
        onExpenseCreatedListener.onExpenseCreated();
        expenseDataSource.close();
        return creationResult;
    }

    /***
     * Get an expense in the database
     * @param onGetExpensesListener
     * @param id
     * @return
     * @throws SQLException
     */
    @Override
    public ExpenseModel getExpenseById(OnGetExpensesListener onGetExpensesListener, long id) throws SQLException {
        // Starts as a blank model so that a missing id yields an empty ExpenseModel instead of
        // null.
        ExpenseModel expenseModel = new ExpenseModel();
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        List<ExpenseModel> listExpense = new ArrayList<>();
        // Only the id is set; the type slot is -1 here, the same value the date and price slots
        // get.
        listExpense = expenseDataSource.searchExpenses(id, -1, null, null, -1, -1, null);
        // With more than one match, only the first row is returned.
        if (!listExpense.isEmpty())
            expenseModel = listExpense.get(0);
        onGetExpensesListener.onGetExpenses();
        expenseDataSource.close();
        return expenseModel;
    }

    /***
     * Get all expenses in the database
     * @param onGetExpensesListener
     * @param expensesType
     * @return
     * @throws SQLException
     */
    @Override
    public List<ExpenseModel> getExpenses(OnGetExpensesListener onGetExpensesListener, int expensesType) throws SQLException {
        Log.d(getClass().getName(), "getExpenses - interactor");
        List<ExpenseModel> expensesList = new ArrayList<>();
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        // Filters by type only, so every expense of that type is returned regardless of date,
        // price or name.
        expensesList = expenseDataSource.searchExpenses(-1, expensesType, null, null, -1, -1, null);
        onGetExpensesListener.onGetExpenses();
        expenseDataSource.close();
        return expensesList;
    }

    /***
     * Remove an expense in the database
     * @param onRemoveExpenseListener
     * @param id
     * @throws SQLException
     */
    @Override
    public void removeExpense(OnRemoveExpenseListener onRemoveExpenseListener, long id) throws SQLException {
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        expenseDataSource.removeExpense(id);
        // Notified once removeExpense returns, with no value passed on about what was removed.
        onRemoveExpenseListener.onRemoveExpense();
        expenseDataSource.close();
    }

    /***
     * Edit an expense in the database
     * @param onGetExpensesListener
     * @param expenseModel
     * @throws SQLException
     */
    @Override
    public void editExpense(OnGetExpensesListener onGetExpensesListener, ExpenseModel expenseModel) throws SQLException {
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        // The whole model is passed through, and the edit listener is the read listener type, so
        // callers handle an edit completion like a fetch completion.
        expenseDataSource.editExpense(expenseModel);
        onGetExpensesListener.onGetExpenses();
        expenseDataSource.close();
    }
}
