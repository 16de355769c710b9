/*
 * Builds the Yanchu from the reply's tag 2 record through Yanchu.FACTORY, once at construction,
 * and hands it out unchanged.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a show detail request (dty=13, op=r): the show under tag 2.
 */
public final class ShowResponse extends BaseResponse {

    private Yanchu item;

    public ShowResponse(DataReader reader) {
        super(reader);
        item = (Yanchu) getObject((byte) 2, Yanchu.FACTORY);
    }

    public final Yanchu getYanchu() {
        return item;
    }
}
