/*
 * Defines the SQLite schema for four tables (charge, expense, user and vehicle) and creates or
 * rebuilds them through the SQLiteOpenHelper callbacks. The nested Entry classes hold the table
 * and column names, and the CREATE and DROP strings are built from them, so renaming a constant
 * there also changes the SQL. Android calls onCreate when the database file is first created. It
 * calls onUpgrade when the stored version is below DATABASE_VERSION, and onUpgrade drops every
 * table and then reuses onCreate.
 */
package com.galdario.tankev.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * {@link android.database.sqlite.SQLiteOpenHelper} SQLiteOpenHelper
 * to handle the constructing of database and tables
 */
public class TankevSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Name under which SQLiteOpenHelper opens the database file; a different name would make the
     * app open a separate, empty database.
     */
    private static final String DATABASE_NAME = "Tankev";
    /**
     * Raising this number makes Android call onUpgrade on devices that hold an older version, and
     * that currently deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each _id is an autoincrement integer primary key, so SQLite assigns ids that are not reused
     * after a row is deleted. Type and price are the only charge columns declared not null.
     */
    private static final String CREATE_CHARGE_TABLE = "CREATE TABLE IF NOT EXISTS " + ChargeEntry.CHARGE_TABLE_NAME + " (" +
            ChargeEntry.CHARGE_ID + " integer primary key autoincrement, " + ChargeEntry.CHARGE_TYPE + " integer not null, " +
            ChargeEntry.CHARGE_DATE + " integer, " + ChargeEntry.CHARGE_NAME + " text, " +
            ChargeEntry.CHARGE_LENGTH + " real, " + ChargeEntry.CHARGE_KWH + " real, " +
            ChargeEntry.CHARGE_PRICE + "  real not null, " + ChargeEntry.CHARGE_POSITION + "  integer, " +
            ChargeEntry.CHARGE_TOTAL_PRICE + "  real)";
    /**
     * Every expense column except the id is not null; price is declared integer here, while the
     * charge prices are real.
     */
    private static final String CREATE_EXPENSE_TABLE = "CREATE TABLE IF NOT EXISTS " + ExpenseEntry.EXPENSE_TABLE_NAME + " (" +
            ExpenseEntry.EXPENSE_ID + " integer primary key autoincrement, " + ExpenseEntry.EXPENSE_TYPE + " integer not null, " +
            ExpenseEntry.EXPENSE_NAME + " text not null, " + ExpenseEntry.EXPENSE_DATE + " integer not null, " +
            ExpenseEntry.EXPENSE_PRICE + " integer not null)";
    /**
     * The wants_ flags are integers because SQLite has no boolean type. id_vehicle is a plain
     * integer with no foreign key clause, so SQLite does not check it against vehicle._id.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + UserEntry.USER_TABLE_NAME + " (" +
            UserEntry.USER_ID + " integer primary key autoincrement, " + UserEntry.USER_USERNAME + " text not null, " +
            UserEntry.USER_PASSWORD + " text not null, " + UserEntry.USER_COUNTRY + " text not null, " +
            UserEntry.USER_WANTS_NOTIFICATIONS + " integer, " + UserEntry.USER_WANTS_NEWSLETTERS + " integer, " +
            UserEntry.USER_ID_VEHICLE + " integer not null)";
    /**
     * The image column is a blob, so each vehicle row stores the picture's raw bytes itself.
     */
    private static final String CREATE_VEHICLE_TABLE = "CREATE TABLE IF NOT EXISTS " + VehicleEntry.VEHICLE_TABLE_NAME + " (" +
            VehicleEntry.VEHICLE_ID + " integer primary key autoincrement, " + VehicleEntry.VEHICLE_TYPE + " integer not null, " +
            VehicleEntry.VEHICLE_BRAND + " text not null, " + VehicleEntry.VEHICLE_MODEL + " text not null, " +
            VehicleEntry.VEHICLE_ENGINE_POWER + " integer, " + VehicleEntry.VEHICLE_EPA_RANGE + " integer, " +
            VehicleEntry.VEHICLE_BATTERY + " integer, " + VehicleEntry.VEHICLE_IMAGE + " blob)";

    /**
     * IF EXISTS lets these statements run without error on a database where a table was never
     * created.
     */
    private static final String DROP_CHARGE_TABLE = "DROP TABLE IF EXISTS " + ChargeEntry.CHARGE_TABLE_NAME;
    private static final String DROP_EXPENSE_TABLE = "DROP TABLE IF EXISTS " + ExpenseEntry.EXPENSE_TABLE_NAME;
    private static final String DROP_USER_TABLE = "DROP TABLE IF EXISTS " + UserEntry.USER_TABLE_NAME;
    private static final String DROP_VEHICLE_TABLE = "DROP TABLE IF EXISTS " + VehicleEntry.VEHICLE_TABLE_NAME;

    public TankevSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(getClass().getName(), "---------create tables");
        // IF NOT EXISTS keeps these statements from failing if a table is already present, for
        // example when onCreate is reached again after only some drops.
        db.execSQL(CREATE_CHARGE_TABLE);
        db.execSQL(CREATE_EXPENSE_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_VEHICLE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards all four tables and their data rather than migrating them, whatever oldVersion
        // and newVersion are; onCreate then rebuilds the current schema.
        db.execSQL(DROP_CHARGE_TABLE);
        db.execSQL(DROP_EXPENSE_TABLE);
        db.execSQL(DROP_USER_TABLE);
        db.execSQL(DROP_VEHICLE_TABLE);
        onCreate(db);
    }

    /**
     * Implementing BaseColumns brings in _ID, and CHARGE_ID uses the same "_id" name that
     * Android's CursorAdapter needs in order to bind rows.
     */
    public static abstract class ChargeEntry implements BaseColumns {
        public static final String CHARGE_TABLE_NAME = "charge";

        public static final String CHARGE_ID = "_id";
        public static final String CHARGE_TYPE = "type";
        public static final String CHARGE_DATE = "date";
        public static final String CHARGE_NAME = "name";
        public static final String CHARGE_LENGTH = "length";
        public static final String CHARGE_KWH = "kwh";
        public static final String CHARGE_PRICE = "price";
        public static final String CHARGE_POSITION = "position";
        public static final String CHARGE_TOTAL_PRICE = "total_price";
    }

    /**
     * Follows the same _id convention as ChargeEntry.
     */
    public static abstract class ExpenseEntry implements BaseColumns {
        public static final String EXPENSE_TABLE_NAME = "expense";

        public static final String EXPENSE_ID = "_id";
        public static final String EXPENSE_TYPE = "type";
        public static final String EXPENSE_NAME = "name";
        public static final String EXPENSE_DATE = "date";
        public static final String EXPENSE_PRICE = "price";
    }

    /**
     * Follows the same _id convention as ChargeEntry.
     */
    public static abstract class UserEntry implements BaseColumns {
        public static final String USER_TABLE_NAME = "user";

        public static final String USER_ID = "_id";
        public static final String USER_USERNAME = "username";
        public static final String USER_PASSWORD = "password";
        public static final String USER_COUNTRY = "country";
        public static final String USER_WANTS_NOTIFICATIONS = "wants_notifications";
        public static final String USER_WANTS_NEWSLETTERS = "wants_newsletters";
        public static final String USER_ID_VEHICLE = "id_vehicle";
    }

    /**
     * Follows the same _id convention as ChargeEntry.
     */
    public static abstract class VehicleEntry implements BaseColumns {
        public static final String VEHICLE_TABLE_NAME = "vehicle";

        public static final String VEHICLE_ID = "_id";
        public static final String VEHICLE_TYPE = "type";
        public static final String VEHICLE_BRAND = "brand";
        public static final String VEHICLE_MODEL = "model";
        public static final String VEHICLE_ENGINE_POWER = "engine_power";
        public static final String VEHICLE_EPA_RANGE = "epa_range";
        public static final String VEHICLE_BATTERY = "battery";
        public static final String VEHICLE_IMAGE = "image";
    }

}
