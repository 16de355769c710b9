/*
 * Supplies Deal.FACTORY, creating a new Deal for each record with no shared state.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Deal from each record for Deal.FACTORY.
 */
final class DealFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Deal(reader);
    }
}
