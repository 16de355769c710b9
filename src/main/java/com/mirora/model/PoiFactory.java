/*
 * Creates a Poi from a DataReader record; Poi.factory holds the instance.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class PoiFactory implements MessageFactory {

    @Override
    public final Object create(DataReader dataReader) {
        return new Poi(dataReader);
    }

}
