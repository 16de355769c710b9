/*
 * Product model with an id from key 0 that defaults to 0, and an image list from key 1 that
 * defaults to null.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class ProductDetail extends BaseModel2 {

    private long id;
    
    private List images;
    
    public ProductDetail(DataReader json) {
        super(json);
        
        id = getLong((byte) 0, 0L);
        images = getList((byte) 1, UrlTKDrawable.FACTORY, null);
    }

    public final List getImages() {
        return images;
    }

}
