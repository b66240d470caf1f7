/*
 * Creates and opens a SQLite database with one table, callPhoneData, keyed by coursePhoned and
 * holding an isCalled text value.
 */
package io.cordova.mzyun.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 为了存储呼叫电话
 */

public class CallPhoneDataBaseHelper extends SQLiteOpenHelper {

    /**
     * The primary key makes coursePhoned unique, so a second plain insert of the same value fails.
     */
    public static final String CREATE_CALLPHONEDATA="create table callPhoneData("
            +"coursePhoned varchar(500) primary key,"
            +"isCalled varchar(200))";

    public CallPhoneDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_CALLPHONEDATA);

    }

    /**
     * Empty, so raising the version keeps the existing table and its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
