/*
 * Response wrapper that builds DetailProducts from the payload entry under key 2 when it exists;
 * getDetail returns null otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class DetailHolder extends BaseResponse {

    private DetailProducts detail;
    
    public DetailHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            detail = new DetailProducts(data.getChild((byte) 2));
        }
    }

    public final DetailProducts getDetail() {
        return detail;
    }
    
}
