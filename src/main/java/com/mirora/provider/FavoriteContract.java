/*
 * Names the two content Uris of the favourite records, one for the rows themselves and one for
 * counting them.
 */
package com.mirora.provider;

import android.net.Uri;

/**
 * Uris of DataProvider's "favorite" table. Saved favourites (bus lines and route plans) that own
 * route rows: _id, _alias, favorite_type (2 bus line, 3/4/5 route plans), _datetime.
 * COUNT_URI answers one row (column _id only) per matching record.
 */
public final class FavoriteContract {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/favorite");

    /**
     * Each match gives one row with only _id, so a caller counts the records by the cursor's row
     * count.
     */
    public static final Uri COUNT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/favorite_count");

    private FavoriteContract() {
    }
}
