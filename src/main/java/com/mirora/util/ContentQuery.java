/*
 * Wraps the four ContentResolver calls so that a SQLiteException is logged under one tag and
 * becomes an empty answer: null for query and insert, 0 rows for update and delete. Callers must
 * treat null and 0 as a possible failure as well as "nothing there". Any exception other than
 * SQLiteException still reaches the caller.
 */
package com.mirora.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

/**
 * Calls on a ContentResolver that log a database failure and answer "nothing" (null cursor or
 * uri, 0 rows) instead of throwing, for the app's local store (com.mirora.provider).
 */
public final class ContentQuery {

    private static final String TAG = "ContentQuery";

    private ContentQuery() {
    }

    /**
     * All columns of the rows matching selection, in sortOrder.
     */
    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String selection,
            String sortOrder) {
        try {
            // A null projection returns every column. Selection arguments are null, so selection
            // must hold its values inline rather than as '?' placeholders.
            return resolver.query(uri, null, selection, null, sortOrder);
        } catch (SQLiteException e) {
            Log.e(TAG, "query " + uri + " failed", e);
            return null;
        }
    }

    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (SQLiteException e) {
            Log.e(TAG, "insert " + uri + " failed", e);
            return null;
        }
    }

    /**
     * Updates the row(s) of uri (a row uri, or a table uri for all rows).
     */
    public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            // No selection is passed, so the uri alone decides which rows change.
            return resolver.update(uri, values, null, null);
        } catch (SQLiteException e) {
            Log.e(TAG, "update " + uri + " failed", e);
            return 0;
        }
    }

    public static int delete(Context context, ContentResolver resolver, Uri uri, String selection) {
        try {
            // The selection has no arguments array, so any values must be written into the
            // selection text itself.
            return resolver.delete(uri, selection, null);
        } catch (SQLiteException e) {
            Log.e(TAG, "delete " + uri + " failed", e);
            return 0;
        }
    }
}
