/*
 * Creates a new Shangjia for each DataReader record it is given.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Shangjia from each record for Shangjia.FACTORY.
 */
final class ShangjiaFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Shangjia(reader);
    }
}
