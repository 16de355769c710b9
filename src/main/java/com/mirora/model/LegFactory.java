/*
 * Lets list readers build a Leg from each candidate place record.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Leg from each record for Leg.FACTORY.
 */
final class LegFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Leg(reader);
    }
}
