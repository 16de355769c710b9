/*
 * Builds the ResponseBody from the reply's tag 2 record through ResponseBody.FACTORY, once at
 * construction, and hands it out unchanged.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a comment list request (dty=11): the page of comments under tag 2.
 */
public final class ResponseData extends BaseResponse {

    private ResponseBody item;

    public ResponseData(DataReader reader) {
        super(reader);
        item = (ResponseBody) getObject((byte) 2, ResponseBody.FACTORY);
    }

    public final ResponseBody getResponseBody() {
        return item;
    }
}
