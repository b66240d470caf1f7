/** Stand-in for the LitePal library (not served here): keeps the context and the database helper. */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    public static final String DATABASE_NAME = "litepal.db";
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // Tables are created on first save, so the helper has nothing to do on create/upgrade.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
