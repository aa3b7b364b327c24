/*
 * Stores and reads rows of the "user" table through a SQLite database obtained from
 * TankevSQLiteOpenHelper. open() must be called first, because every operation uses the db field
 * it sets, and close() releases that handle. Inserts and updates share createContentValues, which
 * writes every model field except the id. Reads turn cursor rows back into UserModel objects by
 * looking columns up by name.
 */
package com.galdario.tankev.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdario.tankev.database.helper.TankevSQLiteOpenHelper;
import com.galdario.tankev.database.model.UserModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserDataSource {

    // Database fields
    private SQLiteDatabase db;
    private TankevSQLiteOpenHelper sqliteOpenHelper;
    /**
     * Projection for getUser; the cursor readers look columns up by name, so their order here does
     * not matter to them.
     */
    private String[] allColumns =
            {"_id", "username", "password", "country", "wants_newsletters", "wants_notifications", "id_vehicle"};

    public UserDataSource(Context context) {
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

    public long createUser(UserModel user) throws SQLException {

        Log.d(getClass().getName(), "createCharge");

        ContentValues contentValues = createContentValues(user);
        // Returns the new row id, or -1 if the insert failed; SQLite assigns the id because the
        // values carry none.
        return db.insert("user", null, contentValues);

    }

    /**
     * Overwrites the row whose _id equals user.getId() and returns the number of rows changed,
     * which is 0 when none matches.
     */
    public long updateUser(UserModel user) throws SQLException {

        ContentValues contentValues = createContentValues(user);
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(user.getId())};

        return db.update("user", contentValues, where, whereArgs);
    }

    public void removeUser(long id) throws SQLException {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};

        db.delete("user", where, whereArgs);
    }

    /**
     * At most one row can match the _id. When none does, cursorToUser returns a default model, so
     * callers cannot tell a missing user apart by null.
     */
    public UserModel getUser(long id) throws SQLException {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};

        Cursor cursor = db.query("user", allColumns,
                where, whereArgs, null, null, null);
        return cursorToUser(cursor);
    }

    /**
     * Both preference flags and the vehicle reference go into every insert and update, so an
     * update replaces all stored fields except _id.
     */
    private ContentValues createContentValues(UserModel user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("country", user.getCountry());
        values.put("wants_notifications", user.wantsNotifications());
        values.put("wants_newsletters", user.wantsNewsletters());
        values.put("id_vehicle", user.getIdVehicle());
        return values;
    }

    /**
     * Reads only the first row and closes the cursor. An empty cursor yields an untouched
     * UserModel.
     */
    private UserModel cursorToUser(Cursor cursor) {
        UserModel user = new UserModel();
        if (cursor.moveToFirst()) {
            user.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            user.setWantsNotifications(cursor.getInt(cursor.getColumnIndex("wants_notifications")));
            user.setWantsNewsletters(cursor.getInt(cursor.getColumnIndex("wants_newsletters")));
            user.setIdVehicle(cursor.getLong(cursor.getColumnIndex("id_vehicle")));
        }
        cursor.close();
        return user;
    }

    /**
     * Builds one model per row and returns an empty list for an empty cursor. It reads neither
     * id_vehicle nor closes the cursor, unlike cursorToUser.
     */
    private List<UserModel> cursorToUserList(Cursor cursor) {
        List<UserModel> userList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                UserModel user = new UserModel();
                user.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                user.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                user.setWantsNotifications(cursor.getInt(cursor.getColumnIndex("wants_notifications")));
                user.setWantsNewsletters(cursor.getInt(cursor.getColumnIndex("wants_newsletters")));

                userList.add(user);
            } while (cursor.moveToNext());
        }
        return userList;
    }
}
