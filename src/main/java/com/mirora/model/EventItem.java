/*
 * Reads a bus line or event record, and stores lines in the route table as favourites or history.
 * The constructor builds the stop list once, while the other fields are read from their tags on
 * each call. save encodes the whole record into one row. queryList and findStored decode rows back
 * into EventItems and fill in the row id, owner and store type, which the record itself does not
 * carry. equals decides which stored row counts as the same line, and hashCode uses only the name
 * so that it agrees with equals.
 */
package com.mirora.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirora.model.data.DataReader;
import com.mirora.provider.RouteTable;
import com.mirora.util.Codec;
import com.mirora.util.ContentQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A bus line (or a timed event shown on a discover card): tag 1 its name, 2 a summary (first and
 * last bus), 3 a description (fare), 4 its stops (StopItem list), 5 the keyword that finds it
 * again (its name when absent), 6 the time text and 7 the place text of an event. A line kept
 * as a favourite or in the history is a route table row (_type 4, apart from the route types 1 to
 * 3 of RouteSection) under its Favorite or Bookmark row of type 2, holding the encoded record in
 * _data.
 */
public final class EventItem extends BaseModel {

    public static final MessageFactory FACTORY = new EventItemFactory();

    /** The route table's _type of a bus line row. */
    private static final int ROW_TYPE = 4;

    /** The Favorite or Bookmark type of a bus line. */
    private static final int PARENT_TYPE = 2;

    private List stops;

    public EventItem(DataReader reader) {
        super(reader);
        // An empty list is passed as the fallback for a missing tag 4.
        stops = getList((byte) 4, StopItem.FACTORY, new ArrayList());
    }

    public final String getName() {
        return getString((byte) 1);
    }

    public final String getSummary() {
        return getString((byte) 2);
    }

    public final String getDescription(Context context) {
        // Empty rather than null when tag 3 is absent; the context is not used.
        return getString((byte) 3, "");
    }

    public final List getStops() {
        return stops;
    }

    public final String getKeyword() {
        // Falls back to the name, so a record without tag 5 still compares by name in equals.
        return getString((byte) 5, getName());
    }

    public final String getTimeDesc() {
        return getString((byte) 6);
    }

    public final String getPlaceDesc(Context context) {
        return getString((byte) 7, "");
    }

    /**
     * Stores the line under a new Favorite (store type 1) or Bookmark (store type 3) of type 2.
     */
    @Override
    public final Uri save(Context context, int storeType) {
        ContentValues values = new ContentValues();
        try {
            // The whole record is stored, so every tag can be read back after decoding.
            values.put("_data", Codec.encode(data));
        } catch (IOException e) {
            // An encoding failure inserts nothing and returns null, which callers must handle.
            return null;
        }
        values.put("_type", ROW_TYPE);
        // Hands the store type and the parent type 2 to insert, and returns the uri that insert
        // gives back.
        return insert(context, RouteTable.CONTENT_URI, values, storeType, PARENT_TYPE);
    }

    /**
     * The lines stored under a Favorite or Bookmark row, in row order.
     */
    public static List<EventItem> queryList(Context context, long parentId, int storeType) {
        List<EventItem> list = new ArrayList<EventItem>();
        // Filtering on row type 4 leaves out the route rows of types 1 to 3 under the same parent;
        // ordering by _id returns the rows in id order.
        Cursor cursor = context.getContentResolver().query(RouteTable.CONTENT_URI, null,
                "parent_id=? AND store_type=? AND _type=?",
                new String[] {String.valueOf(parentId), String.valueOf(storeType), String.valueOf(ROW_TYPE)}, "_id");
        if (cursor != null) {
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                try {
                    // Decoding rebuilds only the record; the id, owner and store type live in row
                    // columns, so they are set afterwards.
                    EventItem item = new EventItem((DataReader) Codec.decode(cursor.getBlob(cursor.getColumnIndex("_data"))));
                    item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    item.parentId = parentId;
                    item.storeType = storeType;
                    list.add(item);
                } catch (Exception e) {
                    // A row that cannot be decoded is skipped.
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The stored line equal to this one (see equals) under a store type, with its row id, owner
     * and store type; null when there is none.
     */
    @Override
    public final BaseModel findStored(Context context, int storeType) {
        // Unlike queryList, this searches all owners, because the match is made by content rather
        // than by parent.
        Cursor cursor = context.getContentResolver().query(RouteTable.CONTENT_URI, null,
                "store_type=? AND _type=?",
                new String[] {String.valueOf(storeType), String.valueOf(ROW_TYPE)}, "_id");
        if (cursor == null) {
            return null;
        }
        try {
            // The first equal row in _id order wins, and any later duplicates are ignored.
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                try {
                    EventItem item = new EventItem((DataReader) Codec.decode(cursor.getBlob(cursor.getColumnIndex("_data"))));
                    if (equals(item)) {
                        item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                        // The owner is read from the row, since the caller has no parent id to
                        // give.
                        item.parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
                        item.storeType = storeType;
                        return item;
                    }
                } catch (Exception e) {
                    // A row that cannot be decoded is skipped.
                }
            }
        } finally {
            // Closed in finally, so returning early with a match still releases the cursor.
            cursor.close();
        }
        return null;
    }

    /**
     * Two lines are equal when their names and keywords match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventItem)) {
            return false;
        }
        EventItem other = (EventItem) o;
        // String.valueOf turns a null name or keyword into "null", so two records that both lack a
        // name compare equal instead of throwing. For example, two records named "5" with no tag 5
        // both get the keyword "5" and are equal.
        return String.valueOf(getName()).equals(String.valueOf(other.getName()))
                && String.valueOf(getKeyword()).equals(String.valueOf(other.getKeyword()));
    }

    @Override
    public final int hashCode() {
        // Only the name is hashed, and equal items always share it, so hash-based sets stay
        // consistent with equals.
        return String.valueOf(getName()).hashCode();
    }
}
