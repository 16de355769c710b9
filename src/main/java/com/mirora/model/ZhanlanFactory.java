/*
 * Lets generic list readers create Zhanlan objects from records through MessageFactory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Zhanlan from each record for Zhanlan.FACTORY.
 */
final class ZhanlanFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Zhanlan(reader);
    }
}
