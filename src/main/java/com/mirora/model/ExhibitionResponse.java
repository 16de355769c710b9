/*
 * Reads an exhibition detail reply: once the base response fields are read, the record under tag 2
 * is built into a Zhanlan through its factory and kept for getZhanlan.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to an exhibition detail request (dty=14, op=r): the exhibition under tag 2.
 */
public final class ExhibitionResponse extends BaseResponse {

    private Zhanlan item;

    public ExhibitionResponse(DataReader reader) {
        super(reader);
        item = (Zhanlan) getObject((byte) 2, Zhanlan.FACTORY);
    }

    public final Zhanlan getZhanlan() {
        return item;
    }
}
