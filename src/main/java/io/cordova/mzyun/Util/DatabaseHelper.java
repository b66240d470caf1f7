/*
 * Creates and opens a SQLite database with one learnData table: one row per courseUrl holding a
 * user name, a first-learn value and a learn-time value, all stored as text.
 */
package io.cordova.mzyun.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 存储学习数据
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * courseUrl is the primary key, so each course URL can appear in only one row.
     */
    public static final String CREATE_LEARNDATA="create table learnData("
            +"courseUrl varchar(500) primary key,"
            +"userName varchar(200),"
            +"firstLearn varchar(200),"
            +"learnTime varchar(200))";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_LEARNDATA);

    }

    /**
     * Empty, so a version increase leaves the table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
