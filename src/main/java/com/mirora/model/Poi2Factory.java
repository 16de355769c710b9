/*
 * Turns each record handed over by Poi2.FACTORY into a new Poi2 built from that reader.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Poi2 from each record for Poi2.FACTORY.
 */
final class Poi2Factory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Poi2(reader);
    }
}
