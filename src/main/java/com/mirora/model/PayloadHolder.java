/*
 * Response wrapper that builds PayloadEntries from key 2 when present; getPayload returns null
 * otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class PayloadHolder extends BaseResponse {

    private PayloadEntries payload;
    
    public PayloadHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            payload = new PayloadEntries(data.getChild((byte) 2));
        }
    }

    public final PayloadEntries getPayload() {
        return payload;
    }

}
