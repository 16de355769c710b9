package com.mirora.provider;

import android.net.Uri;

/**
 * Uris of DataProvider's "poi" table. Stored POIs: _id, parent_id, store_type (1 favourite, 2 end
 * point of a stored route, 3 history), _alias, poi_name, poi_id, _datetime, _data (the POI's tag
 * tree, Codec-encoded).
 * COUNT_URI answers one row (column _id only) per matching record.
 */
public final class MerchantUris {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/poi");

    public static final Uri COUNT_URI = Uri.parse("content://" + DataProvider.AUTHORITY + "/poi_count");

    private MerchantUris() {
    }
}
