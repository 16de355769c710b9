/*
 * Stores route queries in trip_history, one row per query, with the Codec-encoded start and end
 * points and a last-use time. readAll() decodes the rows, newest first. insert(), update() and
 * delete() work through each record's id and time fields, which they keep in step with the row.
 * The id stays -1 until a row exists and goes back to -1 after delete().
 */
package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mirora.model.Poi2;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the past route queries (HistoryRecord) in the trip_history table, newest first; both
 * points are kept as their Codec-encoded tag trees.
 */
public final class HistoryDao2 {

    private final DataDbHelper helper;

    public HistoryDao2(Context context) {
        helper = DataDbHelper.getInstance(context);
    }

    /**
     * Appends the stored records to records, the most recently used first.
     */
    public void readAll(List records) {
        // "end" is quoted because END is an SQL keyword; the two points are read back as blobs.
        Cursor c = helper.getReadableDatabase().query(DataDbHelper.TABLE_TRIP_HISTORY,
                new String[] { "_id", "start", "\"end\"", "_datetime" }, null, null, null, null, "_datetime DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                Poi2 start = toPoi(c.getBlob(1));
                Poi2 end = toPoi(c.getBlob(2));
                // A row whose point is missing or cannot be decoded is skipped and stays in the
                // table.
                if (start == null || end == null) {
                    continue;
                }
                HistoryRecord record = new HistoryRecord(start, end);
                record.id = c.getLong(0);
                record.time = c.getLong(3);
                records.add(record);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Answers null for a null blob, for bytes Codec cannot decode, and for a decoded value that is
     * not a tag tree.
     */
    private static Poi2 toPoi(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Object tree = Codec.decode(data);
            return tree instanceof DataReader ? new Poi2((DataReader) tree) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores a record (stamped now) and gives it its row id; a point that cannot be encoded
     * leaves it unstored.
     */
    public void insert(HistoryRecord record) {
        // The time is stamped before encoding, so an encoding failure still changes record.time
        // but leaves id as it was.
        record.time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        try {
            values.put("start", Codec.encode(record.start.getData()));
            values.put("\"end\"", Codec.encode(record.end.getData()));
        } catch (IOException e) {
            return;
        }
        values.put("_datetime", record.time);
        // SQLiteDatabase.insert() answers -1 when the row cannot be added, which matches the value
        // for a record that is not stored.
        record.id = helper.getWritableDatabase().insert(DataDbHelper.TABLE_TRIP_HISTORY, null, values);
    }

    /**
     * Stamps a stored record as used now.
     */
    public void update(HistoryRecord record) {
        // With an id of -1 the update matches no row, so only the record's own time changes.
        record.time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_datetime", record.time);
        helper.getWritableDatabase().update(DataDbHelper.TABLE_TRIP_HISTORY, values, "_id=?",
                new String[] { String.valueOf(record.id) });
    }

    public void delete(HistoryRecord record) {
        helper.getWritableDatabase().delete(DataDbHelper.TABLE_TRIP_HISTORY, "_id=?",
                new String[] { String.valueOf(record.id) });
        // Set back to -1 so later update() or delete() calls on this record touch no row.
        record.id = -1;
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(DataDbHelper.TABLE_TRIP_HISTORY, null, null);
    }
}
