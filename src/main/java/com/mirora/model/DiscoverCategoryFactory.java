/*
 * Creates a new discover category for each record of a category list; it holds no state, so one
 * instance serves every list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds the discover categories of a DataQuery$DiscoverResponse$DiscoverCategoryList.
 */
final class DiscoverCategoryFactory implements MessageFactory {

    @Override
    public Object create(DataReader reader) {
        return new DataQuery$DiscoverResponse$DiscoverCategoryList$DiscoverCategory(reader);
    }
}
