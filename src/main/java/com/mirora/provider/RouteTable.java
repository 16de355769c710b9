/*
 * Names the content Uri of the stored route plans and bus lines in DataProvider.
 */
package com.mirora.provider;

import android.net.Uri;

/**
 * Uris of DataProvider's "route" table. Stored route plans (RouteSection) and bus lines under a
 * favourite or history row: _id, parent_id, store_type, total_length, _type, start and end (poi
 * row ids), times, _datetime, _data (Codec-encoded tag tree).
 */
public final class RouteTable {

    /**
     * Unlike the favourite, history and poi tables, no count Uri is given here.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/route");

    private RouteTable() {
    }
}
