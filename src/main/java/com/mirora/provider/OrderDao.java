/*
 * Stores hotel orders in the hotelOrder table of its own HotelOrderDbHelper, one row per tk_id,
 * holding the creation time, a deleted flag and the Codec-encoded order. save() writes the whole
 * row. updateOrder() rewrites only the content, and deleteOrder() sets the flag. getTotalCount()
 * and queryOrders() see only rows whose flag is 0, and close() releases the helper.
 */
package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mapengine.core.error.MapException;
import com.mirora.model.HotelOrder;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The hotel orders kept on the device (table hotelOrder of HotelOrderDbHelper): each order's tag
 * tree (Codec-encoded in tk_content) under its id, with its creation time; a deleted order is only
 * marked (tk_deleted). Close it after use.
 */
public final class OrderDao {

    private static final String TABLE = "hotelOrder";

    private final HotelOrderDbHelper helper;

    public OrderDao(Context context) {
        // Each OrderDao creates its own helper, which is why close() must be called when it is no
        // longer needed.
        helper = new HotelOrderDbHelper(context);
    }

    /**
     * Stores an order, replacing a stored one with the same id. An order without id cannot be
     * stored (MapException).
     */
    public void save(HotelOrder order) throws IOException, MapException {
        if (order.getId() == null) {
            throw new MapException("hotel order without id");
        }
        ContentValues values = new ContentValues();
        values.put("tk_id", order.getId());
        values.put("tk_create_time", order.getOrderTime());
        // A saved order always starts with its deleted flag at 0, even if an earlier row for it
        // was marked deleted.
        values.put("tk_deleted", 0);
        values.put("tk_content", Codec.encode(order.getData()));
        // A row that conflicts with the table's constraints is replaced by this one instead of
        // making the insert fail.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes an order's changed content (its state) over the stored one.
     */
    public int updateOrder(HotelOrder order) throws IOException {
        ContentValues values = new ContentValues();
        values.put("tk_content", Codec.encode(order.getData()));
        // Answers the number of rows changed, which is 0 when no stored order has this id; rows
        // marked deleted are updated too.
        return helper.getWritableDatabase().update(TABLE, values, "tk_id=?", new String[] { order.getId() });
    }

    /**
     * Marks the order deleted; it is no longer counted or listed.
     */
    public int deleteOrder(String orderId) {
        ContentValues values = new ContentValues();
        values.put("tk_deleted", 1);
        // Answers 0 when no order has this id; the row and its content stay in the table.
        return helper.getWritableDatabase().update(TABLE, values, "tk_id=?", new String[] { orderId });
    }

    public int getTotalCount() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE tk_deleted=0",
                null);
        try {
            // COUNT(*) always gives one row; the 0 is a fallback for an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * One page of the orders, newest first. A stored content that is not an order's tag tree
     * gives MapException.
     */
    public List<HotelOrder> queryOrders(int start, int pageSize) throws IOException, MapException {
        List<HotelOrder> orders = new ArrayList<HotelOrder>();
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "tk_content" }, "tk_deleted=0", null,
                null, null, "tk_create_time DESC", start + "," + pageSize);
        try {
            while (c.moveToNext()) {
                // A content that cannot be decoded throws IOException, and one bad row ends the
                // whole page with no result.
                Object content = Codec.decode(c.getBlob(0));
                if (!(content instanceof DataReader)) {
                    throw new MapException("stored hotel order is not a tag tree");
                }
                orders.add(new HotelOrder((DataReader) content));
            }
        } finally {
            c.close();
        }
        return orders;
    }

    public void close() {
        helper.close();
    }
}
