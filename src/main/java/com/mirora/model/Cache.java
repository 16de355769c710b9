/*
 * Records the user's actions in the action_cache table, one row per name and key, holding the slot
 * and the time. The name separates one kind of action from another, and dataType is used only in
 * the server request. updateStatus moves a key between slots, getTime finds it, deleteStatus
 * clears it, and createSyncRequest builds the ApiRequest for an entry waiting in slot 1 or 2.
 */
package com.mirora.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirora.android.app.TKApplication;
import com.mirora.provider.DataDbHelper;

/**
 * The user's own actions of one kind kept on the device (for example "commend" of comments, data
 * type 11, or "dish" favourites, data type 24), each item key in one slot: slot 0 the action as
 * done on the device, slot 1 an addition and slot 2 a removal still to be told to the server.
 * Each entry keeps the time it was made.
 */
public final class Cache {

    private static final String TABLE = "action_cache";

    private final String name;

    private final String dataType;

    public Cache(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    /**
     * When the action on key was stored in slot, or 0 when it is not there.
     */
    public long getTime(String key, int slot) {
        Context context = TKApplication.getInstance();
        // Reads without a passed context, through the application instance; before that instance
        // exists, every key reads as absent.
        if (key == null || context == null) {
            return 0;
        }
        SQLiteDatabase db = DataDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.query(TABLE, new String[] { "_datetime" }, "name=? AND slot=? AND key=?",
                new String[] { name, String.valueOf(slot), key }, null, null, null);
        try {
            // Stored times come from System.currentTimeMillis, so 0 marks only a missing row.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Moves the action on key to slot, stamped now: a key is in one slot at a time, so an action
     * done on the device (0) and then handed to the server (1) counts once.
     */
    public void updateStatus(Context context, String key, int slot) {
        if (key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("slot", slot);
        values.put("key", key);
        values.put("_datetime", System.currentTimeMillis());
        SQLiteDatabase db = DataDbHelper.getInstance(context).getWritableDatabase();
        // Deleting the key in every slot first keeps one slot per key; e.g. moving a key from slot
        // 0 to slot 1 drops the slot 0 row before the new one goes in.
        db.delete(TABLE, "name=? AND key=?", new String[] { name, key });
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Takes the keys out of slot.
     */
    public void deleteStatus(Context context, String[] keys, int slot) {
        SQLiteDatabase db = DataDbHelper.getInstance(context).getWritableDatabase();
        for (String key : keys) {
            // Only rows in that slot are removed; the same key in another slot stays.
            db.delete(TABLE, "name=? AND slot=? AND key=?", new String[] { name, String.valueOf(slot), key });
        }
    }

    /**
     * The request that tells the server of the action on key: adding it (op "c" of this data
     * type on item key) while it waits in slot 1, removing it (op "d") while it waits in slot 2;
     * null when it does not wait there.
     */
    public ApiRequest createSyncRequest(Context context, String key, boolean add) {
        // Slot 1 is checked for an addition and slot 2 for a removal; e.g. a key waiting in slot 1
        // gives no removal request.
        if (key == null || getTime(key, add ? 1 : 2) == 0) {
            return null;
        }
        ApiRequest request = new ApiRequest(context);
        request.addParameter("dty", dataType);
        request.addParameter("op", add ? "c" : "d");
        request.addParameter("dataid", key);
        return request;
    }
}
