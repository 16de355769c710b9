/*
 * Builds the Yingxun from the reply's tag 2 record through Yingxun.FACTORY, once at construction,
 * and hands it out unchanged.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a schedule request (dty=3, op=r): the cinema and its showtimes under tag 2.
 */
public final class ScheduleResponse extends BaseResponse {

    private Yingxun item;

    public ScheduleResponse(DataReader reader) {
        super(reader);
        item = (Yingxun) getObject((byte) 2, Yingxun.FACTORY);
    }

    public final Yingxun getYingxun() {
        return item;
    }
}
