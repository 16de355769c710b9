/*
 * Routes content uris to DataDbHelper's tables. Each uri matches a code that packs the table index
 * and the uri kind. Every operation decodes that code, narrows a row uri to its _id and runs the
 * SQL through the shared helper. Changes notify the changed uri, while count queries watch the
 * whole table. Inserts accept only table uris, and count uris can only be queried.
 */
package com.mirora.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The content provider of the app's local store (authority {@value #AUTHORITY}), over the tables
 * of DataDbHelper: favourites (FavoriteContract), history bookmarks (HistoryUris), POIs
 * (MerchantUris), routes (RouteTable) and alarms (AlarmContract). A table uri addresses all rows,
 * a table uri with an appended id one row, and a count uri answers the _id of each matching row.
 */
public final class DataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.mirora.provider";

    private static final int TABLE = 0;
    private static final int ROW = 1;
    private static final int COUNT = 2;

    /**
     * A table's index here is the code / 3 that every operation uses to pick the table.
     */
    private static final String[] TABLES = {
        DataDbHelper.TABLE_FAVORITE, DataDbHelper.TABLE_HISTORY, DataDbHelper.TABLE_POI,
        DataDbHelper.TABLE_ROUTE, DataDbHelper.TABLE_ALARM
    };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Match code: table index * 3 + kind (TABLE, ROW or COUNT).
        for (int i = 0; i < TABLES.length; i++) {
            // Example: route, at index 3, matches 9 for the table, 10 for a row and 11 for the
            // count.
            MATCHER.addURI(AUTHORITY, TABLES[i], i * 3 + TABLE);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i * 3 + ROW);
            // The count uri is a sibling path such as alarm_count, not a child of the table uri.
            MATCHER.addURI(AUTHORITY, TABLES[i] + "_count", i * 3 + COUNT);
        }
    }

    private DataDbHelper helper;

    @Override
    public boolean onCreate() {
        // Takes the application-wide helper, so the provider and other users of getInstance work
        // on the same helper object.
        helper = DataDbHelper.getInstance(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            // UriMatcher gives NO_MATCH, which is -1, for an unknown uri; failing here keeps that
            // value from being used as a table index.
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    /**
     * The selection, narrowed to the row's id for a row uri; the id goes in as a parameter.
     */
    private static String rowSelection(Uri uri, int kind, String selection) {
        if (kind != ROW) {
            return selection;
        }
        // The id comes first in both the clause and the arguments. Example: row 7 with selection
        // "tk_status=?" and args {"1"} becomes "(_id=?) AND (tk_status=?)" with {"7", "1"}.
        return TextUtils.isEmpty(selection) ? "_id=?" : "(_id=?) AND (" + selection + ")";
    }

    private static String[] rowArgs(Uri uri, int kind, String[] selectionArgs) {
        if (kind != ROW) {
            return selectionArgs;
        }
        // parseId reads the last path segment, which the "/#" pattern has already required to be a
        // number.
        String id = String.valueOf(ContentUris.parseId(uri));
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[] { id };
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        int kind = code % 3;
        if (kind == COUNT) {
            // A count query returns only _id, whatever projection the caller passed, and the
            // caller counts the rows.
            projection = new String[] { "_id" };
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLES[code / 3], projection, rowSelection(uri, kind, selection),
                rowArgs(uri, kind, selectionArgs), null, null, sortOrder);
        // A count uri is neither a table nor a row uri, so its cursor watches the table uri, and
        // changes notified on the table or its rows reach it.
        Uri notifyUri = kind == COUNT
                ? Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLES[code / 3])
                : uri;
        cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code % 3 != TABLE) {
            throw new IllegalArgumentException("Insert needs a table uri: " + uri);
        }
        long rowId = helper.getWritableDatabase().insert(TABLES[code / 3], null, values);
        // SQLiteDatabase.insert gives -1 on failure, and no notification is sent then.
        if (rowId < 0) {
            return null;
        }
        // The table uri plus the new id matches the row pattern of the same table.
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int kind = code % 3;
        if (kind == COUNT) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        int count = helper.getWritableDatabase().update(TABLES[code / 3], values,
                rowSelection(uri, kind, selection), rowArgs(uri, kind, selectionArgs));
        // Observers are notified only when some row actually changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int kind = code % 3;
        if (kind == COUNT) {
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        // A null selection deletes every row ("1" makes SQLite report the count).
        String where = rowSelection(uri, kind, selection);
        int count = helper.getWritableDatabase().delete(TABLES[code / 3], where == null ? "1" : where,
                rowArgs(uri, kind, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        String table = TABLES[code / 3];
        // Row uris get the item type, while table and count uris get the dir type, and both end in
        // the table name.
        return (code % 3 == ROW ? "vnd.android.cursor.item/vnd.mirora." : "vnd.android.cursor.dir/vnd.mirora.")
                + table;
    }
}
