/*
 * Stores and queries charge records in the "charge" SQLite table through one SQLiteDatabase
 * handle, opened by open and released by close, which every other method uses, so open must come
 * first. Dates travel as date-table strings in the models. DateUtil converts them to millisecond
 * values on write and back to strings on read, so range filters compare numbers. Writes go through
 * createContentValues and full-row reads through cursorToChargeList, while the aggregate methods
 * build raw SQL and return sums or per-date maps.
 */
package com.galdario.tankev.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.galdario.tankev.database.helper.TankevSQLiteOpenHelper;
import com.galdario.tankev.database.model.ChargeModel;
import com.galdario.tankev.util.DateUtil;
import com.galdario.tankev.utils.model.ChargeSimplifiedModelUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChargeDataSource {

	private TankevSQLiteOpenHelper sqliteOpenHelper;
	/**
	 * Null until open is called; all queries and writes dereference it.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Columns selected by searchCharges and getPriceByFixedChargeName; cursorToChargeList looks
	 * each one up by name, so dropping one here makes getColumnIndex return -1 for it.
	 */
	private String[] allColumns = { "_id",
			"type", "date",
			"name", "length",
			"kwh", "price",
			"position", "total_price" };

	public ChargeDataSource(Context context) {

		this.context = context;
		sqliteOpenHelper = new TankevSQLiteOpenHelper(context);
	}

	/**
	 * Gets a writable database from the helper; call this before any other method and pair it with
	 * close.
	 */
	public void open() throws SQLException {

		db = sqliteOpenHelper.getWritableDatabase();
	}

	public void close() {

		db.close();
	}

	public long createCharge(ChargeModel charge) throws SQLException {
		Log.d(this.getClass().getName(), "createCharge");

		ContentValues contentValues = createContentValues(charge);

		// insert returns the new row id, or -1 if the insert fails; _id is not in the values, so
		// the database assigns it.
		return db.insert("charge", null, contentValues);
	}

	/**
	 * Overwrites every non-id column of the row whose _id matches charge.getId() and returns the
	 * number of rows changed, which is 0 when no such id exists.
	 */
	public long updateCharge(ChargeModel charge) throws SQLException {

		ContentValues contentValues = createContentValues(charge);

		String selection = "_id = ?";
		String[] selectionArgs = { String.valueOf(charge.getId()) };

		return db.update("charge", contentValues, selection, selectionArgs);
	}

	public void removeCharge(long chargeId) throws SQLException {

		String selection = "_id = ?";
		String[] selectionArgs = { String.valueOf(chargeId) };

		// Deleting an id that is not present changes nothing and raises no error.
		db.delete("charge", selection, selectionArgs);
	}

	/**
	 * Each optional filter is skipped by a sentinel: id <= 0, type == -1, a null or empty date or
	 * name, position < 0, and any numeric range unless both bounds are >= 0. For example, id 0,
	 * type 2, empty dates and name, and all ranges and position at -1 give the selection "type =
	 * ?" with args ["2"].
	 */
	public List<ChargeModel> searchCharges(long id, int type, String dateMin,
			String dateMax, String name, double lengthMin, double lengthMax,
			double kwhMin, double kwhMax, double priceMin, double priceMax,
			int position, double totalPriceMin, double totalPriceMax)
			throws SQLException {
		List<ChargeModel> chargeList = new ArrayList<ChargeModel>();

		String selection = new String();
		List<String> formSelectionArgs = new ArrayList<String>();

		// Tracks whether an earlier clause exists so " AND " is only placed between clauses, never
		// at the start.
		boolean isPreviousWhere = false;

		if (id > 0) {
			selection = "_id = ?";
			formSelectionArgs.add(String.valueOf(id));
			isPreviousWhere = true;
		}
		if (type != -1) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "type = ?";
			isPreviousWhere = true;
			formSelectionArgs.add(String.valueOf(type));
		}
		// The date range applies only when both ends are given; one bound alone is ignored.
		if ((dateMin != null && !TextUtils.isEmpty(dateMin))
				&& (dateMax != null && !TextUtils.isEmpty(dateMax))) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "date BETWEEN ? AND ?";

			// Bounds are converted to milliseconds because the date column holds millis, as
			// written by createContentValues; arguments are appended in the same order as their
			// placeholders.
			formSelectionArgs.add(String.valueOf(DateUtil.dateTableToMillis(
					context, Locale.getDefault(), dateMin)));
			formSelectionArgs.add(String.valueOf(DateUtil.dateTableToMillis(
					context, Locale.getDefault(), dateMax)));
			isPreviousWhere = true;
		}
		if (name != null && !TextUtils.isEmpty(name)) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "name = ?";
			isPreviousWhere = true;
			formSelectionArgs.add(name);
		}

		// A negative bound on either side disables the range; lengthMin 0 with lengthMax -1 adds
		// no length filter.
		if (lengthMin >= 0 && lengthMax >= 0) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "length BETWEEN ? AND ?";
			isPreviousWhere = true;
			formSelectionArgs.add(String.valueOf(lengthMin));
			formSelectionArgs.add(String.valueOf(lengthMax));
		}
		if (kwhMin >= 0 && kwhMax >= 0) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "kwh BETWEEN ? AND ?";
			isPreviousWhere = true;
			formSelectionArgs.add(String.valueOf(kwhMin));
			formSelectionArgs.add(String.valueOf(kwhMax));
		}
		if (priceMin >= 0 && priceMax >= 0) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "price BETWEEN ? AND ?";
			isPreviousWhere = true;
			formSelectionArgs.add(String.valueOf(priceMin));
			formSelectionArgs.add(String.valueOf(priceMax));
		}
		if (position > -1) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "position = ?";
			isPreviousWhere = true;
			formSelectionArgs.add(String.valueOf(position));
		}
		if (totalPriceMin >= 0 && totalPriceMax >= 0) {
			if (isPreviousWhere) {
				selection += " AND ";
			}
			selection += "total_price BETWEEN ? AND ?";
			isPreviousWhere = true;
			formSelectionArgs.add(String.valueOf(totalPriceMin));
			formSelectionArgs.add(String.valueOf(totalPriceMax));
		}

		// With no filter the selection stays empty, which query treats as no WHERE clause, so
		// every charge is returned.
		String selectionArgs[] = formSelectionArgs.toArray(new String[0]);

		// Newest charges come first.
		String orderBy = "date DESC";

		Log.d(this.getClass().getName(), "--sql: " + selection);
		for (String arg : selectionArgs) {

			Log.d(this.getClass().getName(), "--args: " + arg);
		}

		Cursor cursor = db.query("charge",
				allColumns, selection, selectionArgs, null, null, orderBy);

		chargeList = cursorToChargeList(cursor);
		cursor.close();
		return chargeList;
	}

	/**
	 * Returns the price of the first row the database yields for the exact name, or 0 when none
	 * matches; with several matches no order is set, so which price wins is not fixed.
	 */
	public double getPriceByFixedChargeName(String name) {
		double price = 0;
		String selection = "name = ?";
		String selectionArgs[] = { name };

		Cursor cursor = db.query("charge",
				allColumns, selection, selectionArgs, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {

			price = cursor.getDouble(cursor
					.getColumnIndex("price"));
		}
		cursor.close();
		return price;
	}
	
	public Double getChargesTotalPriceByDate(String dateMin, String dateMax) {

		Double chargesTotalPrice = (double) 0;
		// The range bounds are converted to millis and written into the SQL text as numbers, so no
		// selection arguments are passed.
		String query = "SELECT SUM(total_price) FROM charge"
				+ " WHERE date BETWEEN "
				+ DateUtil.dateTableToMillis(context, Locale.getDefault(),
						dateMin)
				+ " AND "
				+ DateUtil.dateTableToMillis(context, Locale.getDefault(),
						dateMax);

		Cursor cursor = db.rawQuery(query, null);
		Log.d(this.getClass().getName(),
				"dateMin" + dateMin + " - dateMax: " + dateMax);
		// SUM yields a single row, so the loop runs once and keeps that one value.
		if (cursor.moveToFirst()) {

			do {
				chargesTotalPrice = cursor.getDouble(0);
				Log.d(this.getClass().getName(), "chargesTotalPrice: "
						+ chargesTotalPrice);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return chargesTotalPrice;
	}
	
	public Map<String, Double> getChargesByDate(String dateMin, String dateMax) {

		Map<String, Double> result = new HashMap<String, Double>();
		// Sums price, not total_price, for each distinct stored date value in the range.
		String query = "SELECT date, SUM(price) FROM charge"
				+ " WHERE date BETWEEN "
				+ DateUtil.dateTableToMillis(context, Locale.getDefault(),
						dateMin) + " AND "
				+ DateUtil.dateTableToMillis(context, Locale.getDefault(),
						dateMax) + " GROUP BY date"
				+ " ORDER BY date";

		Cursor cursor = db.rawQuery(query, null);
		Log.d(this.getClass().getName(),
				"dateMin" + dateMin + " - dateMax: " + dateMax);
		if (cursor.moveToFirst()) {

			do {
				// Keys are date strings in a HashMap, so the ascending ORDER BY is lost when
				// iterating the result, and two millis values that format to the same string
				// overwrite each other, keeping the later one.
				result.put(
						DateUtil.millisToDateTable(context,
								 Locale.getDefault(), cursor.getLong(0)),
						cursor.getDouble(1));
				Log.d(this.getClass().getName(), "type: " + cursor.getInt(0)
								+ " - getDouble: " + cursor.getDouble(1));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}
	
	public LinkedList<ChargeSimplifiedModelUtils> getCharges() {

		LinkedList<ChargeSimplifiedModelUtils> result = new LinkedList<ChargeSimplifiedModelUtils>();
		// Reads every charge, oldest first and by length within a date, into a LinkedList that
		// keeps that order.
		String query = "SELECT date , length , kwh , total_price "
				+ " FROM charge"
				+ " ORDER BY date ASC , length ASC ";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {

			do {
				// rows without a date are skipped
				if(cursor.getLong(0)>0){
					// Constructor arguments are the formatted date, length, kwh and total_price,
					// in the column order of the SELECT.
					result.add(new ChargeSimplifiedModelUtils(DateUtil.millisToDateTable(context,
							Locale.getDefault(), cursor.getLong(0)) , cursor.getDouble(1) , cursor.getDouble(2), cursor.getDouble(3)));
					Log.d(this.getClass().getName(), "type: " + DateUtil.millisToDateTable(context,
									Locale.getDefault(), cursor.getLong(0))+ 
									" - getDouble: " + cursor.getDouble(1)
									+ " - getDouble: " + cursor.getDouble(2)
									);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}


	public Map<String, Double> getKWHChargesByDate(String dateMin, String dateMax) {

		Map<String, Double> result = new HashMap<String, Double>();
		// Returns each row's kwh without summing, keyed by formatted date.
		String query = "SELECT date, kwh FROM charge"
				+ " WHERE date BETWEEN "
				+ DateUtil.dateTableToMillis(context, Locale.getDefault(),
						dateMin) + " AND "
				+ DateUtil.dateTableToMillis(context, Locale.getDefault(),
						dateMax) 
				+ " ORDER BY date ASC , length ASC ";

		Cursor cursor = db.rawQuery(query, null);
		Log.d(this.getClass().getName(),
				"dateMin" + dateMin + " - dateMax: " + dateMax);
		if (cursor.moveToFirst()) {

			do {
				// Rows sharing a date key overwrite each other; for rows with the same stored date
				// the ORDER BY puts the longest length last, so lengths 10 and 25 on one date keep
				// the 25 row's kwh.
				result.put(
						DateUtil.millisToDateTable(context,
								Locale.getDefault(), cursor.getLong(0)),
						cursor.getDouble(1));
				Log.d(this.getClass().getName(), "type: " + cursor.getInt(0)
								+ " - getDouble: " + cursor.getDouble(1));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}

	/**
	 * Fills every column except _id, so insert lets the database choose the id and update leaves
	 * it unchanged.
	 */
	private ContentValues createContentValues(ChargeModel charge) {

		ContentValues contentValues = new ContentValues();

		contentValues.put("type", charge.getType());
		// The model's date string is stored as its millisecond value, written as a string; the
		// BETWEEN filters in this class compare against these values.
		contentValues.put("date", String.valueOf(DateUtil
				.dateTableToMillis(context, Locale.getDefault(),
						charge.getDate())));
		contentValues.put("name", charge.getName());
		contentValues.put("length", charge.getLength());
		contentValues.put("kwh", charge.getKwh());
		contentValues.put("price", charge.getPrice());
		contentValues.put("position", charge.getPosition());
		contentValues.put("total_price",
				charge.getTotalPrice());
		
		return contentValues;
	}

	/**
	 * Maps each row to a ChargeModel, turning the stored millis back into a date string; an empty
	 * cursor gives an empty list, and closing the cursor is left to the caller.
	 */
	private List<ChargeModel> cursorToChargeList(Cursor cursor) {

		List<ChargeModel> chargeList = new ArrayList<ChargeModel>();

		if (cursor.moveToFirst()) {

			do {

				ChargeModel charge = new ChargeModel();
				charge.setId(cursor.getLong(cursor
						.getColumnIndex("_id")));
				charge.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				charge.setDate(DateUtil.millisToDateTable(context,
						Locale.getDefault(), cursor.getLong(cursor
								.getColumnIndex("date"))));
				charge.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				charge.setLength(cursor.getDouble(cursor
						.getColumnIndex("length")));
				charge.setKwh(cursor.getDouble(cursor
						.getColumnIndex("kwh")));
				charge.setPrice(cursor.getDouble(cursor
						.getColumnIndex("price")));
				charge.setPosition(cursor.getInt(cursor
						.getColumnIndex("position")));
				charge.setTotalPrice(cursor.getDouble(cursor
						.getColumnIndex("total_price")));

				chargeList.add(charge);

			} while (cursor.moveToNext());
		}

		return chargeList;
	}
}
