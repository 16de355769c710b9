/*
 * Lets generic list readers create Yanchu objects from records through MessageFactory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Yanchu from each record for Yanchu.FACTORY.
 */
final class YanchuFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Yanchu(reader);
    }
}
