/*
 * Keeps query history in the local store. save writes a top-level bookmark row of a given type,
 * and the rows under it (EventItem or RouteSection, store type 3) hold the query. fromCursor and
 * findById read a row back, and prepareSnapshot rebuilds a ready BusLineQuery or PoiRecord with
 * its result from those children, so the query can be shown again without a request. update
 * restamps the row, and delete removes it along with its children.
 */
package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirora.provider.HistoryUris;
import com.mirora.util.ContentQuery;

import java.util.List;

/**
 * A history bookmark row (HistoryUris) and the snapshot rebuilt from its child rows: type 2 a bus
 * line query, types 3, 4 and 5 a route plan (as Favorite, with store type 3).
 */
public final class Bookmark extends BaseModel {

    private int type;

    private BusLineQuery busLineQuery;

    private PoiRecord poiRecord;

    public Bookmark() {
    }

    public int getType() {
        return type;
    }

    public BusLineQuery getBusLineQuery() {
        return busLineQuery;
    }

    public PoiRecord getPoiRecord() {
        return poiRecord;
    }

    /**
     * Inserts a bookmark of the given type, stamped now. Returns the new row's uri, or null.
     */
    @Override
    public Uri save(Context context, int type) {
        // Type and time are set on the model even when the insert fails.
        this.type = type;
        dateTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_type", type);
        values.put("_datetime", dateTime);
        // The bookmark is itself an owner row, so, unlike BaseModel.insert, it writes no parent_id
        // or store_type.
        Uri uri = ContentQuery.insert(context, context.getContentResolver(), HistoryUris.CONTENT_URI, values);
        if (uri != null) {
            // The id is set only on success; a failed save leaves it as it was.
            id = ContentUris.parseId(uri);
            storeType = STORE_HISTORY;
        }
        return uri;
    }

    /**
     * Moves the bookmark to the top of the history by stamping it now.
     */
    public int update(Context context) {
        dateTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_datetime", dateTime);
        // Only the time changes; the type and child rows stay.
        return ContentQuery.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HistoryUris.CONTENT_URI, id), values);
    }

    /**
     * Deletes the bookmark row, which takes its child rows with it.
     */
    @Override
    public int delete(Context context) {
        // The bookmark is its own owner row, so it deletes by id rather than by parentId as
        // BaseModel.delete does.
        int count = ContentQuery.delete(context, context.getContentResolver(),
                ContentUris.withAppendedId(HistoryUris.CONTENT_URI, id), null);
        id = -1;
        return count;
    }

    public static Bookmark findById(Context context, long id) {
        Bookmark bookmark = null;
        Cursor c = ContentQuery.query(context, context.getContentResolver(),
                ContentUris.withAppendedId(HistoryUris.CONTENT_URI, id), null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                bookmark = fromCursor(context, c);
            }
            // Closed whether or not a row was found; a missing row gives null.
            c.close();
        }
        return bookmark;
    }

    /**
     * The bookmark at the cursor's current row with its snapshot, or null when the cursor is
     * empty. A row whose snapshot cannot be rebuilt is deleted and gives null.
     */
    public static Bookmark fromCursor(Context context, Cursor c) {
        // The cursor must already be on the row to read; a bookmark is built only from that row.
        if (c == null || c.getCount() == 0) {
            return null;
        }
        Bookmark bookmark = new Bookmark();
        bookmark.id = c.getLong(c.getColumnIndex("_id"));
        bookmark.type = c.getInt(c.getColumnIndex("_type"));
        bookmark.dateTime = c.getLong(c.getColumnIndex("_datetime"));
        bookmark.storeType = STORE_HISTORY;
        // A row whose children are gone or cannot be rebuilt is deleted, so broken entries do not
        // come back in later reads.
        if (!bookmark.prepareSnapshot(context)) {
            bookmark.delete(context);
            return null;
        }
        return bookmark;
    }

    private boolean prepareSnapshot(Context context) {
        try {
            if (type == 2) {
                List<EventItem> items = EventItem.queryList(context, id, STORE_HISTORY);
                // A bus line bookmark without items has nothing to show.
                if (items.isEmpty()) {
                    return false;
                }
                ExtraInfo2 result = new ExtraInfo2();
                result.setItems(items);
                // prepare and complete run in this order before the result is handed to the query.
                result.prepare();
                result.complete();
                busLineQuery = new BusLineQuery(context);
                // The query is set up from the first item's keyword; the remaining parameters are
                // fixed values.
                busLineQuery.setParams(items.get(0).getKeyword(), 0, true, -1, null);
                busLineQuery.setResult(result);
            } else {
                List<RouteSection> sections = RouteSection.queryList(context, id, STORE_HISTORY);
                if (sections.isEmpty()) {
                    return false;
                }
                // The plan's end points and names come from the first section only.
                RouteSection first = sections.get(0);
                TravelPlan plan = new TravelPlan();
                plan.setSegments(sections);
                plan.setStartPoint(first.getStartPoint());
                plan.setEndPoint(first.getEndPoint());
                plan.setStartName(first.getStartPoint().getDisplayName());
                plan.setEndName(first.getEndPoint().getDisplayName());
                plan.setType(1);
                // Bookmark types 3, 4 and 5 are route types 3 (walk), 2 (bus) and 1 (drive).
                int routeType = type == 3 ? 3 : (type == 5 ? 1 : 2);
                // The first section takes the same route type that the PoiRecord is set up with
                // below.
                first.setType(routeType);
                poiRecord = new PoiRecord(context);
                poiRecord.setup(first.getStartPoint(), first.getEndPoint(), routeType, 0, null);
                poiRecord.setResult(plan);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal by row id only, so two bookmarks that were never saved (id -1) are equal.
        return o instanceof Bookmark && ((Bookmark) o).id == id;
    }

    @Override
    public int hashCode() {
        // The usual long hash of id, consistent with equals.
        return (int) (id ^ (id >>> 32));
    }
}
