/*
 * Implements the chart reads by opening a fresh ExpenseDataSource or ChargeDataSource per call,
 * making one data call and closing it. None of these methods calls the listener it receives;
 * results reach the caller only through the return value. Because nothing is kept between calls,
 * each method can run on its own in any order.
 */
package com.galdario.tankev.interactors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.galdario.tankev.database.dao.ChargeDataSource;
import com.galdario.tankev.database.dao.ExpenseDataSource;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.listeners.OnGetChargesListener;
import com.galdario.tankev.listeners.OnGetExpensesListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpensesChartInteractorImpl implements ExpensesChartInteractor {

    private Context context;

    public ExpensesChartInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<ExpenseModel> searchExpensesByTypeAndDate(OnGetExpensesListener onGetExpensesListener, int type, String dateMin, String dateMax) throws SQLException {
        // The log tag is the runtime class name, so subclasses would log under their own name.
        Log.d(getClass().getName(), "searchExpensesByTypeAndDate");
        List<ExpenseModel> matches = new ArrayList<>();
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        // Price bounds are passed as -1 and the name as null, so only the type and the date range
        // vary between calls.
        matches = expenseDataSource.searchExpenses(-1, type, dateMin, dateMax, -1, -1, null);
        expenseDataSource.close();
        return matches;
    }

    @Override
    public List<ExpenseModel> searchExpensesByTypeAndPriceAndDateAndName(OnGetExpensesListener onGetExpensesListener, int type, double priceMin, double priceMax, String dateMin, String dateMax, String name) throws SQLException {
        Log.d(getClass().getName(), "searchExpensesByPriceAndDate");
        List<ExpenseModel> matches = new ArrayList<>();
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        // Same search as above but with the price bounds and name filled in; the argument order
        // differs from this method's parameter order, with the dates before the prices.
        matches = expenseDataSource.searchExpenses(-1, type, dateMin, dateMax, priceMin, priceMax, name);
        expenseDataSource.close();
        return matches;
    }

    /**
     * Lint would suggest a SparseArray for Integer keys; the interface fixes the return type as
     * HashMap, so the warning is suppressed.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public HashMap<Integer, Double> getExpensesTotalPricesByDate(OnGetExpensesListener onGetExpensesListener, String dateMin, String dateMax) throws SQLException {
        Log.d(getClass().getName(), "getExpensesTotalPrices");
        HashMap<Integer, Double> matches = new HashMap<>();
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        matches = expenseDataSource.getExpensesTotalPricesByDate(dateMin, dateMax);
        expenseDataSource.close();
        return matches;
    }

    @Override
    public Double getChargesTotalPriceByDate(OnGetChargesListener onGetChargesListener, String dateMin, String dateMax) throws SQLException {
        Log.d(getClass().getName(), "getExpensesTotalPrices");
        Double totalPrice = 0d;
        ChargeDataSource chargeDataSource = new ChargeDataSource(context);
        chargeDataSource.open();
        // Reads from the charge table through ChargeDataSource even though this class otherwise
        // works on expenses, so chart totals can combine both.
        totalPrice = chargeDataSource.getChargesTotalPriceByDate(dateMin, dateMax);
        chargeDataSource.close();
        return totalPrice;
    }

    @Override
    public Map<String, Double> getExpensesByDate(OnGetChargesListener onGetChargesListener, int type, String dateMin, String dateMax) throws SQLException {
        Map<String, Double> expensesByDate = new HashMap<>();
        ExpenseDataSource expenseDataSource = new ExpenseDataSource(context);
        expenseDataSource.open();
        // The type is forwarded unchanged, and the per-date grouping is done by the data source.
        expensesByDate = expenseDataSource.getExpensesByDate(type, dateMin, dateMax);
        expenseDataSource.close();
        return expensesByDate;
    }
}
