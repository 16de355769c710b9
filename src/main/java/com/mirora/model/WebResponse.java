/*
 * Wraps a deal-order reply, and getUrl reads the url of the completing page straight from the
 * record on each call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a deal order (dty=8, op=c): under tag 2 the url of the page that completes the
 * order.
 */
public final class WebResponse extends BaseResponse {

    public WebResponse(DataReader reader) {
        super(reader);
    }

    public final String getUrl() {
        return getString((byte) 2);
    }
}
