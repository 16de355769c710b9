package com.app.common.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version 2. Both callbacks are empty, so PrefStore creates the table itself.
 */
final class PrefDbHelper extends SQLiteOpenHelper {
    PrefDbHelper(Context context) {
        super(context, "miroraPrefDB", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
