/*
 * Stores saved places in place_history, one row per HistoryItem, holding the name, the kind, the
 * last-use time and the Codec-encoded POI. load() rebuilds the items in insertion order. insert()
 * gives an item its row id. update() and delete() act only on items that have one, and delete()
 * sets the id back to -1.
 */
package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirora.model.Poi2;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the saved places (HistoryItem) in the place_history table, in the order they were added;
 * a POI is kept as its Codec-encoded tag tree.
 */
public final class HistoryStore {

    private final DataDbHelper helper;

    public HistoryStore(Context context) {
        helper = DataDbHelper.getInstance(context);
    }

    /**
     * Appends the stored entries to items and returns how many there were.
     */
    public int load(List<HistoryItem> items) {
        // Sorting by _id returns the rows in the order they were inserted, whatever their times
        // are.
        Cursor c = helper.getReadableDatabase().query(DataDbHelper.TABLE_PLACE_HISTORY,
                new String[] { "_id", "name", "_type", "_data", "_datetime" }, null, null, null, null, "_id");
        int count = 0;
        try {
            while (c.moveToNext()) {
                Poi2 poi = null;
                byte[] data = c.getBlob(3);
                // A row without POI bytes, or with bytes that cannot be decoded into a tag tree,
                // still loads, as an item whose POI is null.
                if (data != null) {
                    try {
                        Object tree = Codec.decode(data);
                        if (tree instanceof DataReader) {
                            poi = new Poi2((DataReader) tree);
                        }
                    } catch (IOException e) {
                        poi = null;
                    }
                }
                // The constructor stamps the current time; the line after next replaces it with
                // the stored _datetime.
                HistoryItem item = new HistoryItem(c.getString(1), poi, c.getInt(2));
                item.id = c.getLong(0);
                item.time = c.getLong(4);
                items.add(item);
                count++;
            }
        } finally {
            c.close();
        }
        return count;
    }

    /**
     * Builds the columns shared by insert() and update(); _data is null when the item has no POI,
     * the POI has no data, or encoding fails.
     */
    private static ContentValues values(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("_type", item.type);
        values.put("_datetime", item.time);
        byte[] data = null;
        if (item.poi != null && item.poi.getData() != null) {
            try {
                data = Codec.encode(item.poi.getData());
            } catch (IOException e) {
                data = null;
            }
        }
        values.put("_data", data);
        return values;
    }

    public void insert(HistoryItem item) {
        // The id becomes -1 when the insert fails, so update() and delete() will then skip the
        // item.
        item.id = helper.getWritableDatabase().insert(DataDbHelper.TABLE_PLACE_HISTORY, null, values(item));
    }

    public void update(HistoryItem item) {
        // An item that was never stored, or that was deleted, is not written.
        if (item.id != -1) {
            helper.getWritableDatabase().update(DataDbHelper.TABLE_PLACE_HISTORY, values(item), "_id=?",
                    new String[] { String.valueOf(item.id) });
        }
    }

    public void delete(HistoryItem item) {
        if (item.id != -1) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(DataDbHelper.TABLE_PLACE_HISTORY, "_id=?", new String[] { String.valueOf(item.id) });
            item.id = -1;
        }
    }
}
