/*
 * Reads a keyword suggestion reply. The matching hotels are wrapped in a HotelQueryData only when
 * tag 2 is present, and getQueryData is null otherwise. getFilterId reads tag 3 and gives -1 when
 * the reply carries no filter.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a hotel keyword suggestion (dty=5): under tag 2 the matching hotels
 * (HotelQueryData), under tag 3 the id of the area filter the keyword names when no hotel
 * matches.
 */
public final class HotelQuery extends BaseResponse {

    private HotelQueryData queryData;

    public HotelQuery(DataReader reader) {
        super(reader);
        if (data != null && data.has((byte) 2)) {
            queryData = new HotelQueryData(data.getChild((byte) 2));
        }
    }

    public final HotelQueryData getQueryData() {
        return queryData;
    }

    public final long getFilterId() {
        return getLong((byte) 3, -1L);
    }
}
