/*
 * Keeps the keywords of a search mode as rows of search_history, with at most one row per name and
 * city. addHistory() removes any equal row of that mode and inserts a new one stamped now.
 * getHistory() then lists it first, and clearHistory() empties a single mode.
 */
package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirora.android.location.Position;
import com.mirora.model.SearchKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keywords the user entered, per search mode (0 nearby, 1 keyword, 2 POI, ...), kept
 * in the search_history table; the latest use of a keyword comes first.
 */
public final class HistoryDao {

    private HistoryDao() {
    }

    /**
     * Records a keyword use in a mode; an equal keyword of that mode is moved to the front.
     */
    public static void addHistory(Context context, SearchKey key, int mode) {
        // A missing key or name is ignored, so every stored row has a name.
        if (key == null || key.name == null) {
            return;
        }
        SQLiteDatabase db = DataDbHelper.getInstance(context).getWritableDatabase();
        // IFNULL makes a null city and an empty city count as the same keyword, because a plain
        // city=? never matches a NULL column; the bound "" stands in for a null city.
        db.delete(DataDbHelper.TABLE_SEARCH_HISTORY, "mode=? AND name=? AND IFNULL(city,'')=?",
                new String[] { String.valueOf(mode), key.name, key.city == null ? "" : key.city });
        ContentValues values = new ContentValues();
        values.put("mode", mode);
        values.put("key_type", key.type);
        values.put("name", key.name);
        values.put("city", key.city);
        // Without a position, lat and lon stay NULL, and getHistory() reads such a row back with a
        // null position.
        if (key.position != null) {
            values.put("lat", key.position.getLatitude());
            values.put("lon", key.position.getLongitude());
        }
        values.put("_datetime", System.currentTimeMillis());
        db.insert(DataDbHelper.TABLE_SEARCH_HISTORY, null, values);
    }

    /**
     * The keywords of a mode, latest first.
     */
    public static List<SearchKey> getHistory(Context context, int mode) {
        List<SearchKey> keys = new ArrayList<SearchKey>();
        // Sorting by _id after _datetime keeps the order fixed when two uses share a millisecond.
        Cursor c = DataDbHelper.getInstance(context).getReadableDatabase().query(DataDbHelper.TABLE_SEARCH_HISTORY,
                new String[] { "key_type", "name", "city", "lat", "lon" }, "mode=?",
                new String[] { String.valueOf(mode) }, null, null, "_datetime DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                // Columns 3 and 4 are lat and lon; a position is rebuilt only when both are set.
                Position position = c.isNull(3) || c.isNull(4) ? null : new Position(c.getDouble(3), c.getDouble(4));
                keys.add(new SearchKey(c.getInt(0), c.getString(1), position, c.getString(2)));
            }
        } finally {
            c.close();
        }
        return keys;
    }

    /**
     * Removes only the rows of the given mode; the other modes keep their keywords.
     */
    public static void clearHistory(Context context, int mode) {
        DataDbHelper.getInstance(context).getWritableDatabase().delete(DataDbHelper.TABLE_SEARCH_HISTORY, "mode=?",
                new String[] { String.valueOf(mode) });
    }
}
