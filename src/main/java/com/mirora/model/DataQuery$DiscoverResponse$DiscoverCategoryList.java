/*
 * Reads key 1 as a list of discover categories, building each one through the category factory,
 * and reads key 2 as the list's name.
 */
package com.mirora.model;

import java.util.List;

import com.mirora.model.data.DataReader;

public final class DataQuery$DiscoverResponse$DiscoverCategoryList extends BaseModel2 {
    private List categories;
    private String name;
    public DataQuery$DiscoverResponse$DiscoverCategoryList(DataReader reader) {
        super(reader);
        categories = getList((byte)1, DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory.factory);
        name = getString((byte)2);
    }
}
