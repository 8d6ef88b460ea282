/*
 * Stores accounts in sdk_user keyed by login_name and orders them with a last_login counter rather
 * than a timestamp. A save reads the current maximum counter, writes the account with that value
 * plus one, and replaces any row with the same name, so logging in again moves that account to the
 * front. Reads sort by the counter in descending order. Every access uses DatabaseUtils' helper,
 * so initHelper must have run first.
 */
package com.mz.libcommon.tools.database;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的账号表,最近登录的账号排在最前
 */
public class SdkUserTable {

    private static final String TABLE = "sdk_user";
    private static final String LOGIN_NAME = "login_name";
    private static final String PASSWORD = "password";
    private static final String PHONE = "phone";
    private static final String LAST_LOGIN = "last_login";

    private static SdkUserTable instance;

    /**
     * Called from DatabaseUtils' onCreate. IF NOT EXISTS makes a repeated call do nothing.
     */
    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + LOGIN_NAME + " TEXT PRIMARY KEY, "
                + PASSWORD + " TEXT, " + PHONE + " TEXT, " + LAST_LOGIN + " INTEGER)");
    }

    public static synchronized SdkUserTable getInstance(Application application) {
        if (instance == null) {
            instance = new SdkUserTable();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseUtils.getHelper().getWritableDatabase();
    }

    /**
     * 保存登录成功的账号,并把它排到最前
     */
    public synchronized void saveSdkUser(SdkUser user) {
        SQLiteDatabase db = db();
        long last = 0;
        // MAX over an empty table returns one NULL row, which getLong reads as 0, so the first
        // account gets 1. With counters 1, 2 and 3 already stored, the next save gets 4.
        try (Cursor cursor = db.rawQuery("SELECT MAX(" + LAST_LOGIN + ") FROM " + TABLE, null)) {
            if (cursor.moveToFirst()) {
                last = cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(LOGIN_NAME, user.loginName);
        values.put(PASSWORD, user.password);
        values.put(PHONE, user.phone);
        values.put(LAST_LOGIN, last + 1);
        // CONFLICT_REPLACE drops the existing row with this login_name and inserts the new values,
        // so password and phone are overwritten along with the counter.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return 所有账号,最近登录的在前
     */
    public synchronized List<SdkUser> getAllSDKUsers() {
        ArrayList<SdkUser> users = new ArrayList<>();
        // Columns are read by index, so they must stay in this projection order. Because saves are
        // synchronized on the single instance, each save gets a distinct counter and the order is
        // well defined.
        try (Cursor cursor = db().query(TABLE, new String[]{LOGIN_NAME, PASSWORD, PHONE},
                null, null, null, null, LAST_LOGIN + " DESC")) {
            while (cursor.moveToNext()) {
                users.add(new SdkUser(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return users;
    }

    public synchronized void removeSdkUserByloginName(String loginName) {
        // Deleting a name that is not stored changes nothing.
        db().delete(TABLE, LOGIN_NAME + " = ?", new String[]{loginName});
    }
}
