/*
 * Reads a dish list reply, building the DishListData under tag 2 once in the constructor through
 * DishListData.FACTORY; getDishListData returns it.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a dish list request (dty=22 with poiid): the page of dishes under tag 2.
 */
public final class QueryResponse extends BaseResponse {

    private DishListData item;

    public QueryResponse(DataReader reader) {
        super(reader);
        item = (DishListData) getObject((byte) 2, DishListData.FACTORY);
    }

    public final DishListData getDishListData() {
        return item;
    }
}
