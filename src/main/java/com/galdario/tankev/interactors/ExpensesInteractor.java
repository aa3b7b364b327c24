package com.galdario.tankev.interactors;

import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.listeners.OnExpenseCreatedListener;
import com.galdario.tankev.listeners.OnGetExpensesListener;
import com.galdario.tankev.listeners.OnRemoveExpenseListener;

import java.sql.SQLException;
import java.util.List;

/**
 * Contract for storing and querying expenses. Every call also takes a listener, but results come
 * back as return values. In ExpensesInteractorImpl, getExpenseById yields an empty ExpenseModel
 * rather than null when nothing matches, and getExpenses returns only expenses of the given type.
 */
public interface ExpensesInteractor {
    /***
     * Create an expense in the database
     * @param onExpenseCreatedListener
     * @param expenseModel
     * @return
     * @throws SQLException
     */
    long createExpense(OnExpenseCreatedListener onExpenseCreatedListener, ExpenseModel expenseModel) throws SQLException;

    /***
     * Get an expense in the database
     * @param onGetExpensesListener
     * @return
     * @throws SQLException
     */
    ExpenseModel getExpenseById(OnGetExpensesListener onGetExpensesListener, long expensesId) throws SQLException;

    /***
     * Get all expenses in the database
     * @param onGetExpensesListener
     * @param expensesType
     * @return
     * @throws SQLException
     */
    List<ExpenseModel> getExpenses(OnGetExpensesListener onGetExpensesListener, int expensesType) throws SQLException;

    /***
     * Remove an expense in the database
     * @param onRemoveExpenseListener
     * @param expenseId
     * @throws SQLException
     */
    void removeExpense(OnRemoveExpenseListener onRemoveExpenseListener, long expenseId) throws SQLException;

    /***
     * Edit an expense in the database
     * @param onGetExpensesListener
     * @param expenseModel
     * @throws SQLException
     */
    void editExpense(OnGetExpensesListener onGetExpensesListener, ExpenseModel expenseModel) throws SQLException;

}
