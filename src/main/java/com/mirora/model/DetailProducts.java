package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class DetailProducts extends ListModel {

    private List products;
    
    public DetailProducts(DataReader json) {
        super(json);
        // Each entry under key 2 is built by DetailItem.FACTORY.
        products = getList(((byte) 2), DetailItem.FACTORY);
    }

    public final List getProducts() {
        return products;
    }

}
