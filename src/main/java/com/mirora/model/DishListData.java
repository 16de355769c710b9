/*
 * Wraps one page of dishes: the constructor builds the items of tag 2 once, each through
 * PoiImageModel.FACTORY, and getList returns that same list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A page of dishes (PoiImageModel records, the fields a dty=22 request names with "nf"). Tag 1 the
 * total on the server, tag 2 the items of this page.
 */
public final class DishListData extends ListModel {

    public static final MessageFactory FACTORY = new DishListDataFactory();

    private final List list;

    public DishListData(DataReader reader) {
        super(reader);
        list = getList((byte) 2, PoiImageModel.FACTORY);
    }

    public final List getList() {
        return list;
    }
}
