package com.mirora.provider;

import android.net.Uri;

/**
 * Uris of DataProvider's "history" table. History bookmarks (bus lines and route plans) that own
 * route rows: _id, _type (as favorite_type), _datetime.
 * COUNT_URI answers one row (column _id only) per matching record.
 */
public final class HistoryUris {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/history");

    public static final Uri COUNT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/history_count");

    private HistoryUris() {
    }
}
