/*
 * Creates a new PoiTag from each record reader that PoiTag.FACTORY gives it.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a PoiTag from each record for PoiTag.FACTORY.
 */
final class PoiTagFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new PoiTag(reader);
    }
}
