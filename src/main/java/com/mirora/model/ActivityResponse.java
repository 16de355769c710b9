/*
 * Wraps the parsed reply of an activity request and turns the record under tag 2 into a
 * PoiImageModel once, at construction.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a dish activity request (dty=22, op=r): the activity under tag 2.
 */
public final class ActivityResponse extends BaseResponse {

    private PoiImageModel item;

    public ActivityResponse(DataReader reader) {
        super(reader);
        item = (PoiImageModel) getObject((byte) 2, PoiImageModel.FACTORY);
    }

    public final PoiImageModel getActivityItem() {
        return item;
    }
}
