/*
 * Reads a POI detail reply, building the Poi2 under tag 2 through Poi2.FACTORY once in the
 * constructor; getPoi returns it.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a POI detail request (dty=1, op=r): the POI under tag 2.
 */
public final class PoiResult extends BaseResponse {

    private Poi2 item;

    public PoiResult(DataReader reader) {
        super(reader);
        item = (Poi2) getObject((byte) 2, Poi2.FACTORY);
    }

    public final Poi2 getPoi() {
        return item;
    }
}
