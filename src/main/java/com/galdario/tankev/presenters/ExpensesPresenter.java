/*
 * Declares the expense operations a view can call: create returning a long, read by id, list by an
 * int type, remove by id and edit. Each may throw SQLException.
 */
package com.galdario.tankev.presenters;

import com.galdario.tankev.database.model.ExpenseModel;

import java.sql.SQLException;
import java.util.List;

public interface ExpensesPresenter {

    public long createExpense(ExpenseModel newExpense) throws SQLException;

    public ExpenseModel getExpenseById(long expenseId) throws SQLException;

    public List<ExpenseModel> getExpenses(int expensesType) throws SQLException;

    public void removeExpense(long id) throws SQLException;

    public void editExpense(ExpenseModel expense) throws SQLException;

}
