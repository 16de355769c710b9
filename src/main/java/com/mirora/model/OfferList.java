/*
 * List model whose items are parsed from key 2 with the Yingxun factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class OfferList extends ListModel {

    public OfferList(DataReader json) {
        super(json);
        items = getList(((byte) 2), Yingxun.FACTORY);
    }

}
