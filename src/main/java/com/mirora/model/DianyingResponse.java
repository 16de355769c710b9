/*
 * Reads the base reply fields, then builds the film from tag 2 once in the constructor;
 * getDianying returns that same object.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a film detail request (dty=4, op=r): the film under tag 2.
 */
public final class DianyingResponse extends BaseResponse {

    private Dianying item;

    public DianyingResponse(DataReader reader) {
        super(reader);
        item = (Dianying) getObject((byte) 2, Dianying.factory);
    }

    public final Dianying getDianying() {
        return item;
    }
}
