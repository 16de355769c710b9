/*
 * Message factory that builds a Dish from each data reader it receives.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class DishFactory implements MessageFactory {

    @Override
    public final Object create(DataReader json) {
        return new Dish(json);
    }
}
