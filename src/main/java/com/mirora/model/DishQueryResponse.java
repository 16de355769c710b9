/*
 * Reads the base reply, then wraps the child record of tag 2 in a DishFilterResponse.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a dish detail request (dty=24): the dishes and their filters under tag 2.
 */
public final class DishQueryResponse extends BaseResponse {

    private DishFilterResponse item;

    public DishQueryResponse(DataReader reader) {
        super(reader);
        // Either a missing body or a missing tag 2 leaves the response null rather than failing.
        DataReader payload = data != null ? data.getChild((byte) 2) : null;
        item = payload != null ? new DishFilterResponse(payload) : null;
    }

    public final DishFilterResponse getDishFilterResponse() {
        return item;
    }
}
