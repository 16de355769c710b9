/*
 * Adds local storage to the tag-tree model: save and findStored are hooks that storable subclasses
 * override, and they use insert to write a row, with an owner row made first when asked. The
 * fields id, parentId, storeType and dateTime are filled by insert and cleared by delete, and
 * exists, isFavorite and deleteFavorite all go through findStored. A model that is not stored
 * keeps id and parentId at -1.
 */
package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirora.model.data.DataReader;
import com.mirora.provider.FavoriteContract;
import com.mirora.provider.HistoryUris;
import com.mirora.util.ContentQuery;

/**
 * A tag-tree model that can also be kept in the local store (see com.mirora.provider.DataProvider).
 * A stored row has its row id, the id of its owning Favorite (store type 1) or history Bookmark
 * (store type 3) row, its store type (1 favorite, 2 route end point, 3 history), an alias and a
 * time.
 */
public class BaseModel extends BaseModel2 {

    public static final int STORE_FAVORITE = 1;
    public static final int STORE_HISTORY = 3;

    /** Row id in the store, -1 while not stored. */
    protected long id = -1;

    /** Row id of the owning Favorite or Bookmark, -1 for none. */
    protected long parentId = -1;

    /**
     * -1 while not stored; exists passes it to findStored as it is.
     */
    protected int storeType = -1;

    protected String alias;

    protected long dateTime;

    public BaseModel() {
    }

    public BaseModel(DataReader reader) {
        super(reader);
    }

    public long getRecordId() {
        return id;
    }

    public long getTime() {
        return dateTime;
    }

    /**
     * The POI this model is about, if any.
     */
    public Poi2 getPoi() {
        return null;
    }

    /**
     * Stores the model under a store type and returns the new row's uri. A model with no table of
     * its own is not stored and returns null; storable models override this.
     */
    public Uri save(Context context, int storeType) {
        return null;
    }

    /**
     * Inserts this model's row into uri. For store type 1 a Favorite row, for store type 3 a
     * history Bookmark row of type parentType is made first to own it (parent_id); with
     * parentType 0, or another store type, the row has no owner. On success the model takes the
     * new row id, owner and store type. Returns the new row's uri, or null.
     */
    protected Uri insert(Context context, Uri uri, ContentValues values, int storeType, int parentType) {
        BaseModel parent = null;
        // An owner is made only for favorites and history; e.g. store type 1 with parentType 4
        // saves a Favorite of type 4 first, while store type 2 never gets one.
        if (parentType != 0 && storeType == STORE_FAVORITE) {
            parent = new Favorite();
        } else if (parentType != 0 && storeType == STORE_HISTORY) {
            parent = new Bookmark();
        }
        long owner = -1;
        if (parent != null) {
            // The owner row must exist before the child because its id goes into parent_id; if it
            // cannot be saved, nothing is inserted.
            if (parent.save(context, parentType) == null) {
                return null;
            }
            owner = parent.id;
        }
        values.put("parent_id", owner);
        values.put("store_type", storeType);
        // A time the caller already put in values is kept; otherwise the row is stamped now.
        if (!values.containsKey("_datetime")) {
            values.put("_datetime", System.currentTimeMillis());
        }
        Uri result = ContentQuery.insert(context, context.getContentResolver(), uri, values);
        if (result == null) {
            // Removes the owner made above, so a failed insert leaves no empty Favorite or
            // Bookmark row.
            if (parent != null) {
                parent.delete(context);
            }
            return null;
        }
        this.id = ContentUris.parseId(result);
        this.parentId = owner;
        this.storeType = storeType;
        // Read back from values, so the model holds the stored time whichever way it was set.
        this.dateTime = values.getAsLong("_datetime").longValue();
        return result;
    }

    /**
     * The stored copy of this model under a store type, or null. Storable models override this.
     */
    public BaseModel findStored(Context context, int storeType) {
        return null;
    }

    public boolean exists(Context context) {
        return findStored(context, storeType) != null;
    }

    /**
     * Deletes the owning Favorite or Bookmark row, which takes its child rows with it. Returns the
     * number of rows deleted.
     */
    public int delete(Context context) {
        int count = 0;
        // A model without an owner deletes nothing and returns 0, though its ids are still reset
        // below.
        if (parentId != -1) {
            // History owners are in the history table; favorites and every other store type use
            // the favorites table.
            Uri owners = storeType == STORE_HISTORY ? HistoryUris.CONTENT_URI : FavoriteContract.CONTENT_URI;
            count = ContentQuery.delete(context, context.getContentResolver(),
                    ContentUris.withAppendedId(owners, parentId), null);
        }
        // Reset even when nothing was deleted, so the model counts as unstored afterwards;
        // storeType is left as it was.
        id = -1;
        parentId = -1;
        return count;
    }

    public boolean isFavorite(Context context) {
        return findStored(context, STORE_FAVORITE) != null;
    }

    /**
     * Deletes the stored favorite copy of this model, if there is one.
     */
    public int deleteFavorite(Context context) {
        BaseModel stored = findStored(context, STORE_FAVORITE);
        // The delete runs on the stored copy, whose parentId points at the favorite row; this
        // model's own ids may be unset.
        return stored == null ? 0 : stored.delete(context);
    }
}
