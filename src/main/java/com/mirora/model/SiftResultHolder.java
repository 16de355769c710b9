/*
 * Response wrapper that builds SiftResultItems from key 2 when present; getSiftResult returns null
 * otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class SiftResultHolder extends BaseResponse {

    private SiftResultItems siftResult;
    
    public SiftResultHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            siftResult = new SiftResultItems(data.getChild((byte) 2));
        }
    }

    public final SiftResultItems getSiftResult() {
        return siftResult;
    }
    
}
