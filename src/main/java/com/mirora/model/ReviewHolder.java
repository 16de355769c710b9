/*
 * Response wrapper that builds a ReviewList from key 2 when present; getReviews returns null
 * otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ReviewHolder extends BaseResponse {

    private ReviewList reviews;
    
    public ReviewHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            reviews = new ReviewList(data.getChild((byte) 2));
        }
    }

    public final ReviewList getReviews() {
        return reviews;
    }

}
