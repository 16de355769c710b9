/*
 * Response wrapper that builds an OfferList from key 2 when present; getOffers returns null
 * otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class OfferHolder extends BaseResponse {

    private OfferList offers;
    
    public OfferHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            offers = new OfferList(data.getChild((byte) 2));
        }
    }

    public final OfferList getOffers() {
        return offers;
    }

}
