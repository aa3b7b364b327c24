/*
 * Stores rows of the "vehicle" table through a SQLite database obtained from
 * TankevSQLiteOpenHelper. open() must be called before the create, update or remove methods,
 * because each one goes through the db field it sets. createContentValues maps every model field
 * except the id to a column, and two readers turn cursor rows back into VehicleModel objects by
 * column name.
 */
package com.galdario.tankev.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdario.tankev.database.helper.TankevSQLiteOpenHelper;
import com.galdario.tankev.database.model.VehicleModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VehicleDataSource {

    // Database fields
    private SQLiteDatabase db;
    private TankevSQLiteOpenHelper sqliteOpenHelper;
    /**
     * Full column set of the vehicle table; the cursor readers look columns up by name, so their
     * order here does not matter to them.
     */
    private String[] allColumns = {
            "_id",
            "type",
            "brand",
            "model",
            "engine_power",
            "epa_range",
            "battery",
            "image"};

    private Context context;

    public VehicleDataSource(Context context) {
        this.context = context;
        sqliteOpenHelper = new TankevSQLiteOpenHelper(context);
    }

    /**
     * Until this runs, db is null and every other method fails.
     */
    public void open() throws SQLException {
        db = sqliteOpenHelper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    public long createVehicle(VehicleModel vehicle) throws SQLException {

        Log.d(getClass().getName(), "createVehicle");

        ContentValues contentValues = createContentValues(vehicle);
        // Returns the new row id, or -1 if the insert failed; SQLite assigns the id because the
        // values carry none.
        return db.insert("vehicle", null, contentValues);

    }

    /**
     * Overwrites the row whose _id equals vehicle.getId() and returns the number of rows changed,
     * which is 0 when none matches.
     */
    public long updateVehicle(VehicleModel vehicle) throws SQLException {

        ContentValues contentValues = createContentValues(vehicle);
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(vehicle.getId())};

        return db.update("vehicle", contentValues, where, whereArgs);
    }

    /**
     * Deletes the row with this _id; an id that matches no row changes nothing.
     */
    public void removeVehicle(long id) throws SQLException {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};

        db.delete("vehicle", where, whereArgs);
    }

    /**
     * The id is left out, so an insert gets a fresh one and an update keeps the existing one.
     */
    private ContentValues createContentValues(VehicleModel vehicle) {
        ContentValues values = new ContentValues();
        values.put("type", vehicle.getType());
        values.put("brand", vehicle.getBrand());
        values.put("model", vehicle.getModel());
        values.put("engine_power", vehicle.getEnginePower());
        values.put("epa_range", vehicle.getEpaRange());
        values.put("battery", vehicle.getBattery());
        values.put("image", vehicle.getImage());
        return values;
    }

    /**
     * Reads only the first row; an empty cursor yields a default VehicleModel. The type column is
     * not copied into the model, and the cursor stays open.
     */
    private VehicleModel cursorToVehicle(Cursor cursor) {
        VehicleModel vehicle = new VehicleModel();
        if (cursor.moveToFirst()) {
            vehicle.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            vehicle.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
            vehicle.setModel(cursor.getString(cursor.getColumnIndex("model")));
            vehicle.setEnginePower(cursor.getLong(cursor.getColumnIndex("engine_power")));
            vehicle.setEpaRange(cursor.getLong(cursor.getColumnIndex("epa_range")));
            vehicle.setBattery(cursor.getLong(cursor.getColumnIndex("battery")));
            vehicle.setImage(cursor.getString(cursor.getColumnIndex("image")));

        }
        return vehicle;
    }

    /**
     * Builds one model per row, in cursor order, and returns an empty list for an empty cursor.
     * The cursor stays open after reading.
     */
    private List<VehicleModel> cursorToVehicleList(Cursor cursor) {
        List<VehicleModel> vehicleList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                VehicleModel vehicle = new VehicleModel();
                vehicle.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                vehicle.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                vehicle.setModel(cursor.getString(cursor.getColumnIndex("model")));
                vehicle.setEnginePower(cursor.getLong(cursor.getColumnIndex("engine_power")));
                vehicle.setEpaRange(cursor.getLong(cursor.getColumnIndex("epa_range")));
                vehicle.setBattery(cursor.getLong(cursor.getColumnIndex("battery")));
                vehicle.setImage(cursor.getString(cursor.getColumnIndex("image")));

                vehicleList.add(vehicle);
            } while (cursor.moveToNext());
        }
        return vehicleList;
    }
}
