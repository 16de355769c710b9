/*
 * List model that parses key 2 with the Shangjia factory into its own reviews field rather than
 * the inherited items.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class ReviewList extends ListModel {

    private List reviews;
    
    public ReviewList(DataReader json) {
        super(json);
        reviews = getList(((byte) 2), Shangjia.FACTORY);
    }

    public final List getReviews() {
        return reviews;
    }

}
