/**
 * Stand-in for the LitePal library (not served here): save() stores the entity's own non-static
 * fields as text columns of a row of the table named after its class (lower-case simple name),
 * creating the table on first use.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import org.litepal.LitePal;

public class LitePalSupport {

    public boolean save() {
        try {
            String table = getClass().getSimpleName().toLowerCase(Locale.ROOT);
            StringBuilder create = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            ContentValues values = new ContentValues();
            for (Field f : getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                String name = f.getName();
                Object value = f.get(this);
                create.append(", ").append(name).append(" text");
                if (value != null) {
                    values.put(name, value.toString());
                } else {
                    values.putNull(name);
                }
            }
            create.append(")");
            SQLiteDatabase db = LitePal.getDatabase();
            db.execSQL(create.toString());
            return db.insert(table, null, values) != -1;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}
