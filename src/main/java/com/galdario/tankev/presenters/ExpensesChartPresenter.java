/*
 * Declares the queries behind an expense chart. They cover expense searches by type and date or by
 * price, date and name, totals per Integer key for a date range, and a single charge total for a
 * range. A last query returns String-keyed expense values for one type. Every method may throw
 * SQLException.
 */
package com.galdario.tankev.presenters;

import com.galdario.tankev.database.model.ExpenseModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ExpensesChartPresenter {

    public List<ExpenseModel> searchExpensesByTypeAndDate(int searchType, String dateFrom, String dateTo) throws SQLException;

    public List<ExpenseModel> searchExpensesByTypeAndPriceAndDateAndName(int searchType, double priceFrom, double priceTo, String dateFrom, String dateTo, String searchText) throws SQLException;

    public HashMap<Integer, Double> getExpensesTotalPricesByDate(String dateMin, String dateMax) throws SQLException;

    public Double getChargesTotalPriceByDate(String dateMin, String dateMax) throws SQLException;

    public Map<String, Double> getExpensesByDate(int expenseType, String dateMin, String dateMax) throws SQLException;

}
