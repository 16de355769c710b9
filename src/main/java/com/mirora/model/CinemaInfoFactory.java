/*
 * Adapts the CinemaInfo constructor to MessageFactory, so list readers build one CinemaInfo per
 * map node.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a CinemaInfo from each record for CinemaInfo.FACTORY.
 */
final class CinemaInfoFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new CinemaInfo(reader);
    }
}
