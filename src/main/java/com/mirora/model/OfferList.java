package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class OfferList extends ListModel {

    private List offers;

    public OfferList(DataReader json) {
        super(json);
        // Each entry under key 2 is built as a Yingxun.
        offers = getList(((byte) 2), Yingxun.FACTORY);
    }

    public final List getOffers() {
        return offers;
    }

}
