/*
 * Creates and versions the local SQLite schema: four tables named user, property, address and
 * myConfig, each with an auto-increment _index key, text columns and spare data1 to data3 columns.
 * SQLiteOpenHelper calls onCreate the first time the database file is opened. It calls onUpgrade
 * when the version passed to the constructor is higher than the stored one. onUpgrade drops all
 * four tables and runs onCreate again, so every version increase starts from empty tables and
 * loses stored rows.
 */
package com.talmerix.vicinity.commonlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * name is the database file name and version decides whether onUpgrade runs; factory may be
     * null to use the default cursor.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // All four statements share one try block. If one throws, the tables after it are
            // skipped and the exception is only printed.
            db.execSQL("CREATE TABLE user (_index INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "token TEXT, " +
                    "userId TEXT, " +
                    "loginName TEXT, " +
                    "nickName TEXT," +
                    "phone TEXT, " +
                    "picUrl TEXT, " +
                    "picServerUrl TEXT, " +
                    "sysNotice TEXT, " +
                    "profession TEXT, " +
                    "invitationCode TEXT, " +
                    "data1 TEXT, " +
                    "data2 TEXT, " +
                    "data3 TEXT)");
            db.execSQL("CREATE TABLE property (_index INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "isDefaultRoom TEXT, " +
                    "qrCode TEXT, " +
                    "smallCommunityId TEXT, " +
                    "smallCommunityName TEXT," +
                    "address TEXT, " +
                    "userType TEXT, " +
                    "residentId TEXT, " +
                    "buildingId TEXT, " +
                    "buildingName TEXT, " +
                    "cellId TEXT, " +
                    "cellName TEXT, " +
                    "roomId TEXT, " +
                    "roomName TEXT, " +
                    "phone TEXT, " +
                    "propertyStatus TEXT, " +
                    "data1 TEXT, " +
                    "data2 TEXT, " +
                    "data3 TEXT)");
            db.execSQL("CREATE TABLE address (_index INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "addressId TEXT, " +
                    "communityId TEXT, " +
                    "province TEXT," +
                    "city TEXT, " +
                    "latitude TEXT," +
                    "longitude TEXT, " +
                    "contactName TEXT, " +
                    "contactMobile TEXT, " +
                    "addressName TEXT, " +
                    "detailAddress TEXT, " +
                    "area TEXT, " +
                    "data1 TEXT, " +
                    "data2 TEXT, " +
                    "data3 TEXT)");
            db.execSQL("CREATE TABLE myConfig (_index INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "hasSharePresents TEXT, " +
                    "shareUrl TEXT, " +
                    "activityId TEXT, " +
                    "shopId TEXT, " +
                    "unreadMessageCount TEXT, " +
                    "data1 TEXT, " +
                    "data2 TEXT, " +
                    "data3 TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // IF EXISTS lets each drop succeed even when an earlier onCreate stopped partway and
            // some table was never created.
            db.execSQL("DROP TABLE IF EXISTS user");
            db.execSQL("DROP TABLE IF EXISTS property");
            db.execSQL("DROP TABLE IF EXISTS address");
            db.execSQL("DROP TABLE IF EXISTS myConfig");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
