/*
 * Stores and queries rows of the "expense" table through a SQLite database obtained from
 * TankevSQLiteOpenHelper. open() must be called before any other method, because every read and
 * write goes through the db field it sets, and close() releases that handle. Dates arrive as
 * table-format strings and DateUtil turns them into milliseconds before they reach the database,
 * then back into strings when rows are read. Writes share createContentValues, searches build
 * models through cursorToExpenseList, and the two summary methods return sums of price per date or
 * per type.
 */
package com.galdario.tankev.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.galdario.tankev.database.helper.TankevSQLiteOpenHelper;
import com.galdario.tankev.database.model.ExpenseModel;
import com.galdario.tankev.util.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExpenseDataSource {

    // Database fields
    private SQLiteDatabase db;
    private TankevSQLiteOpenHelper tankevSQLiteOpenHelper;
    /**
     * Projection for searchExpenses; cursorToExpenseList finds columns by name, so their order
     * here does not matter to it.
     */
    private String[] allColumns =
            {"_id", "type", "name", "date", "price"};

    /**
     * Kept for the DateUtil conversions, which take the context together with the default locale.
     */
    private Context context;

    public ExpenseDataSource(Context context) {
        this.context = context;
        tankevSQLiteOpenHelper = new TankevSQLiteOpenHelper(context);
    }

    /**
     * Until this runs, db is null and every other method fails.
     */
    public void open() throws SQLException {
        db = tankevSQLiteOpenHelper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    public long createExpense(ExpenseModel expense) throws SQLException {

        Log.d(getClass().getName(), "createExpense");

        ContentValues contentValues = createContentValues(expense);
        // insert returns the new row id, or -1 if the row could not be inserted; the values carry
        // no id, so SQLite assigns one.
        long id = db.insert("expense", null, contentValues);

        Log.d(getClass().getName(), "id: " + id);

        return id;
    }

    /**
     * Overwrites the row whose _id equals expense.getId() and returns the number of rows changed,
     * which is 0 when no row has that id.
     */
    public long updateExpense(ExpenseModel expense) throws SQLException {

        ContentValues contentValues = createContentValues(expense);
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(expense.getId())};

        return db.update("expense", contentValues, where, whereArgs);
    }

    public void removeExpense(long id) throws SQLException {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};

        db.delete("expense", where, whereArgs);
    }

    /**
     * Performs the same update as updateExpense but discards the changed-row count.
     */
    public void editExpense(ExpenseModel expense) {
        ContentValues contentValues = createContentValues(expense);
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(expense.getId())};
        db.update("expense", contentValues, where, whereArgs);
    }

    /**
     * Any filter can be switched off: an id or type of -1, a null or empty name, a date range
     * missing either end, or a negative price bound. The active filters are joined with AND, and
     * their values are passed as ? arguments. Example: type 2, name "fuel", no dates and priceMin
     * -1 give "type = ? AND name LIKE ?" with the arguments "2" and "%fuel%". When no filter is
     * active, the selection stays empty and every row is returned.
     */
    public List<ExpenseModel> searchExpenses(long id, int type, String dateFrom, String dateTo, double priceMin, double priceMax, String name) {
        String sql = new String();
        List<String> args = new ArrayList<String>();

        // Becomes true once a condition is in the clause, so the next condition is prefixed with
        // AND.
        boolean isPreviousWhere = false;

        if (id != -1) {
            sql = "_id = ?";
            args.add(String.valueOf(id));
            isPreviousWhere = true;
        }
        if (type != -1) {
            if (isPreviousWhere)
                sql += " AND ";
            sql += "type = ?";
            args.add(String.valueOf(type));
            isPreviousWhere = true;
        }
        if (name != null && !TextUtils.isEmpty(name)) {
            if (isPreviousWhere)
                sql += " AND ";
            sql += "name LIKE ?";

            // The surrounding % signs make LIKE match the text anywhere in the name.
            args.add("%" + name + "%");
            isPreviousWhere = true;
        }
        if (dateFrom != null && !TextUtils.isEmpty(dateFrom) && dateTo != null && !TextUtils.isEmpty(dateTo)) {
            if (isPreviousWhere)
                sql += " AND ";
            sql += "date BETWEEN ? AND ?";
            // Both bounds are converted to milliseconds, the same form createContentValues stores,
            // and BETWEEN includes both ends.
            args.add(String.valueOf(DateUtil.dateTableToMillis(context, Locale.getDefault(), dateFrom)));
            args.add(String.valueOf(DateUtil.dateTableToMillis(context, Locale.getDefault(), dateTo)));
            isPreviousWhere = true;
        }
        if (priceMin >= 0 && priceMax >= 0) {
            if (isPreviousWhere)
                sql += " AND ";
            sql += "price BETWEEN ? AND ?";
            args.add(String.valueOf(priceMin));
            args.add(String.valueOf(priceMax));
        }

        String sortBy = "date DESC";

        Log.d(getClass().getName(), "--sql: " + sql);
        for (String s : args) {
            Log.d(getClass().getName(), "--args: " + s);
        }

        Cursor cursor = db.query("expense", allColumns,
                sql, args.toArray(new String[args.size()]), null, null, sortBy);

        return cursorToExpenseList(cursor);

    }

    /**
     * Sums price for each stored date of one type between two table-format dates, inclusive, and
     * keys each sum by that date converted back to table format. The bounds and the type are
     * written into the SQL as literal numbers rather than bound arguments. The HashMap does not
     * keep the ORDER BY order.
     */
    public Map<String, Double> getExpensesByDate(int type, String dateFrom, String dateTo) {
        Map<String, Double> expenseMap = new HashMap<>();
        String sql = "SELECT " + "date" + ", SUM(price)" +
                " FROM " + "expense" +
                " WHERE " + "date" + " BETWEEN " + DateUtil.dateTableToMillis(context, Locale.getDefault(), dateFrom) + " AND " + DateUtil.dateTableToMillis(context, Locale.getDefault(), dateTo) +
                " AND " + "type" + " = " + type +
                " GROUP BY " + "date" +
                " ORDER BY " + "date";

        Cursor cursor = db.rawQuery(sql, null);

        Log.d(getClass().getName(), "dateMin" + dateFrom + " - dateMax: " + dateTo);
        if (cursor.moveToFirst()) {
            do {
                expenseMap.put(DateUtil.millisToDateTable(context, Locale.getDefault(), cursor.getLong(0)), cursor.getDouble(1));
                Log.d(getClass().getName(), "type: " + cursor.getInt(0) + " - getDouble: " + cursor.getDouble(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return expenseMap;
    }

    /**
     * Sums price for each type over the expenses dated within the inclusive range. Each type with
     * at least one expense gets one entry, keyed by its int value.
     */
    public HashMap<Integer, Double> getExpensesTotalPricesByDate(String dateFrom, String dateTo) {
        HashMap<Integer, Double> expensesTotalPricesMap = new HashMap<>();
        String sql = "SELECT " + "type" + ", SUM(price)" +
                " FROM " + "expense" +
                " WHERE " + "date" + " BETWEEN " + DateUtil.dateTableToMillis(context, Locale.getDefault(), dateFrom) + " AND " + DateUtil.dateTableToMillis(context, Locale.getDefault(), dateTo) +
                " GROUP BY " + "type";

        Cursor cursor = db.rawQuery(sql, null);

        Log.d(getClass().getName(), "dateMin" + dateFrom + " - dateMax: " + dateTo);
        if (cursor.moveToFirst()) {
            do {
                expensesTotalPricesMap.put(cursor.getInt(0), cursor.getDouble(1));
                Log.d(getClass().getName(), "type: " + cursor.getInt(0) + " - getDouble: " + cursor.getDouble(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return expensesTotalPricesMap;
    }

    /**
     * The id is left out, so an insert gets a fresh one and an update keeps the existing one.
     */
    private ContentValues createContentValues(ExpenseModel expense) {
        ContentValues values = new ContentValues();
        values.put("type", expense.getType());
        values.put("name", expense.getName());
        values.put("date", String.valueOf(DateUtil.dateTableToMillis(context, Locale.getDefault(), expense.getDate())));
        values.put("price", expense.getPrice());
        return values;
    }

    /**
     * Builds one model per row and returns an empty list for an empty cursor. The cursor is closed
     * after reading.
     */
    private List<ExpenseModel> cursorToExpenseList(Cursor cursor) {
        List<ExpenseModel> expenseList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExpenseModel expense = new ExpenseModel();
                expense.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                expense.setType(cursor.getInt(cursor.getColumnIndex("type")));
                expense.setName(cursor.getString(cursor.getColumnIndex("name")));
                expense.setDate(DateUtil.millisToDateTable(context, Locale.getDefault(), cursor.getLong(cursor.getColumnIndex("date"))));
                expense.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));

                expenseList.add(expense);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return expenseList;
    }
}
