/*
 * Keeps one row per downloaded app in the download table and answers the file name of the newest
 * one. getInstance() hands out a single shared object. insert() stores the app's id, its file
 * name, its Codec-encoded description and the current time. getLatestFileName() reads back the row
 * with the latest time.
 */
package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirora.util.Codec;

import java.io.IOException;

/**
 * The downloaded apps (DownloadRecord), kept in the download table with the app's description
 * Codec-encoded.
 */
public final class DownloadDatabase {

    /**
     * Created by the first call to getInstance() and never replaced, so every caller shares it.
     */
    private static DownloadDatabase instance;

    private final Context context;

    private DownloadDatabase(Context context) {
        // The application context is kept when there is one, so the shared object does not hold on
        // to the caller's context; when it is null, the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized, so two threads making the first call at the same moment still create only one
     * object; the contexts passed by later calls are ignored.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    /**
     * Records a download, replacing an earlier record of the same app. Returns the row id.
     */
    public long insert(DownloadRecord record) throws IOException {
        ContentValues values = new ContentValues();
        values.put("app_id", record.appId);
        values.put("file_name", record.fileName);
        values.put("_data", Codec.encode(record.appData));
        values.put("_datetime", System.currentTimeMillis());
        SQLiteDatabase db = DataDbHelper.getInstance(context).getWritableDatabase();
        // The old row is deleted before the insert, so each app keeps at most one row and the new
        // row gets a new _id and the current _datetime; insert() answers -1 when the row cannot be
        // added.
        db.delete(DataDbHelper.TABLE_DOWNLOAD, "app_id=?", new String[] { record.appId });
        return db.insert(DataDbHelper.TABLE_DOWNLOAD, null, values);
    }

    /**
     * The file name of the newest recorded download, or null when there is none.
     */
    public String getLatestFileName() {
        SQLiteDatabase db = DataDbHelper.getInstance(context).getReadableDatabase();
        // _id breaks ties between downloads stamped in the same millisecond, and the limit "1"
        // makes the cursor hold only the newest row.
        Cursor cursor = db.query(DataDbHelper.TABLE_DOWNLOAD, new String[] { "file_name" }, null, null, null, null,
                "_datetime DESC, _id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
