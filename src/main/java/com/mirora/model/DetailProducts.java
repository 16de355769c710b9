/*
 * List model whose items are parsed from key 2 with the DetailItem factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class DetailProducts extends ListModel {

    public DetailProducts(DataReader json) {
        super(json);
        items = getList(((byte) 2), DetailItem.FACTORY);
    }

}
