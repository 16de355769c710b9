/*
 * Creates a PoiImageModel from a DataReader record; PoiImageModel.FACTORY holds the instance.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class PoiImageFactory implements MessageFactory {

    @Override
    public final Object create(DataReader dataReader) {
        return new PoiImageModel(dataReader);
    }

}
