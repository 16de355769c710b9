/*
 * Response wrapper that builds a ProductDetail from key 2 when present; getDetail returns null
 * otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ProductHolder extends BaseResponse {

    private ProductDetail detail;
    
    public ProductHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            detail = new ProductDetail(data.getChild((byte) 2));
        }
    }

    public final ProductDetail getDetail() {
        return detail;
    }

}
