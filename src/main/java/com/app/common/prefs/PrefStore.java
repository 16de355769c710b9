package com.app.common.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PrefStore {
    public Context context;
    private PrefDbHelper helper;
    private SQLiteDatabase database;

    public PrefStore(Context ctx) {
        context = ctx;
        helper = new PrefDbHelper(context);
        database = helper.getWritableDatabase();
        // The table is created here because the helper's onCreate does nothing.
        database.execSQL("create table if not exists prefs(name TEXT primary key, value TEXT not null )");
    }

    /**
     * Returns null when the database is closed or no row matches.
     */
    public final String getValue(String key) {
        String value = null;
        if (database.isOpen()) {
            String sql = "name=?";
            Cursor cursor = database.query(true, "prefs", new String[] {"value"}, sql, new String[] {key.trim()}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            if (cursor.getCount() > 0) {
                value = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Closes the helper's database, after which getValue and putValue do nothing.
     */
    public final void close() {
        helper.close();
    }

    /**
     * Deletes the key's row; does nothing while the database is closed.
     */
    public final void removeValue(String key) {
        if (database.isOpen()) {
            database.delete("prefs", "name=?", new String[] {key.trim()});
        }
    }

    public final void putValue(String key, String value) {
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("name", key);
            values.put("value", value);
            // Inserts the first time a key is seen and updates it afterwards. Any write is skipped
            // while the database is closed.
            if (getValue(key) == null) {
                database.insert("prefs", null, values);
            } else {
                String sql = "name=?";
                database.update("prefs", values, sql, new String[] {key});
            }
        }
    }
}
