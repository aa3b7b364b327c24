/*
 * Declares the reads used to build expense and charge charts: expense searches by type, date,
 * price and name, total expense prices per integer key, the total charge price over a date range,
 * and expenses per date string.
 */
package com.galdario.tankev.interactors;

import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.listeners.OnGetChargesListener;
import com.galdario.tankev.listeners.OnGetExpensesListener;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ExpensesChartInteractor {

    List<ExpenseModel> searchExpensesByTypeAndDate(OnGetExpensesListener onGetExpensesListener, int type, String dateMin, String dateMax) throws SQLException;

    List<ExpenseModel> searchExpensesByTypeAndPriceAndDateAndName(OnGetExpensesListener onGetExpensesListener, int type, double priceMin, double priceMax, String dateMin, String dateMax, String name) throws SQLException;

    HashMap<Integer, Double> getExpensesTotalPricesByDate(OnGetExpensesListener onGetExpensesListener, String dateMin, String dateMax) throws SQLException;

    /**
     * Takes a charge listener and returns a single boxed Double for the whole range, not a series.
     */
    Double getChargesTotalPriceByDate(OnGetChargesListener onGetChargesListener, String dateMin, String dateMax) throws SQLException;

    /**
     * Returns expenses of one type keyed by date string, but its listener parameter is the charge
     * listener type.
     */
    Map<String, Double> getExpensesByDate(OnGetChargesListener onGetChargesListener, int type, String dateMin, String dateMax) throws SQLException;

}
