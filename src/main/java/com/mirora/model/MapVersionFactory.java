package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a MapVersion from each record for MapVersion.FACTORY.
 */
final class MapVersionFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new MapVersion(reader);
    }
}
