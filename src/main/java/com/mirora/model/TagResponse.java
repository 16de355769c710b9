/*
 * Reads the shops under tag 2 as PoiSummary objects through PoiSummary.FACTORY, once at
 * construction. getTags returns that same list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * The reply to a dish's shop request (dty=16, op=r): under tag 2 the shops offering it, as
 * PoiSummary records (tags 80 to 92).
 */
public final class TagResponse extends BaseResponse {

    private final List tags;

    public TagResponse(DataReader reader) {
        super(reader);
        tags = getList((byte) 2, PoiSummary.FACTORY);
    }

    public final List getTags() {
        return tags;
    }
}
