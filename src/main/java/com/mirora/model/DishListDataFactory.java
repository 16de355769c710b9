/*
 * Creates a new DishListData for each record; it holds no state, so FACTORY shares one instance.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a DishListData from each record for DishListData.FACTORY.
 */
final class DishListDataFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new DishListData(reader);
    }
}
