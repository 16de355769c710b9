/*
 * Reads a deal detail reply, building the record under tag 2 into a Deal through its factory for
 * getDeal.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a deal detail request (dty=2, op=r): the deal under tag 2.
 */
public final class ItemResponse extends BaseResponse {

    private Deal item;

    public ItemResponse(DataReader reader) {
        super(reader);
        item = (Deal) getObject((byte) 2, Deal.FACTORY);
    }

    public final Deal getDeal() {
        return item;
    }
}
