/*
 * Holds the single SQLiteOpenHelper for the SDK database, which initHelper must set before
 * getHelper is used. When the database file is first created, the helper builds the sdk_user table
 * through SdkUserTable.
 */
package com.mz.libcommon.tools.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 的 SQLite 数据库
 */
public class DatabaseUtils {

    private static final int VERSION = 1;

    private static SQLiteOpenHelper helper;

    /**
     * 打开(必要时创建)SDK 数据库
     * @param application 应用
     * @param dbName 数据库文件名
     */
    public static synchronized void initHelper(Application application, String dbName) {
        if (helper != null) {
            // A second init closes the previous helper and its open connection before the new
            // database name replaces it.
            helper.close();
        }
        helper = new SQLiteOpenHelper(application, dbName, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                SdkUserTable.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteOpenHelper getHelper() {
        return helper;
    }
}
