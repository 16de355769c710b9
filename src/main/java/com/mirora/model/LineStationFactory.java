/*
 * Lets route sections build a LineStation from each step record of their list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a LineStation from each record for LineStation.FACTORY.
 */
final class LineStationFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new LineStation(reader);
    }
}
