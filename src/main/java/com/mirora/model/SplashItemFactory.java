/*
 * Creates a new SplashItem for each DataReader record it is given.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a SplashItem from each record for SplashItem.FACTORY.
 */
final class SplashItemFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new SplashItem(reader);
    }
}
