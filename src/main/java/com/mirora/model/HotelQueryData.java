/*
 * The total is read by ListModel; the hotels under tag 2 are built into Poi2 objects and kept in
 * their own list, not in the inherited items.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * The hotels of a keyword suggestion: tag 1 the total, tag 2 the hotels (Poi2 list).
 */
public final class HotelQueryData extends ListModel {

    private final List poiList;

    public HotelQueryData(DataReader reader) {
        super(reader);
        poiList = getList((byte) 2, Poi2.FACTORY);
    }

    public final List getPoiList() {
        return poiList;
    }
}
