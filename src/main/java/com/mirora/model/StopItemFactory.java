/*
 * Creates a new StopItem for each DataReader record it is given.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a StopItem from each record for StopItem.FACTORY.
 */
final class StopItemFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new StopItem(reader);
    }
}
