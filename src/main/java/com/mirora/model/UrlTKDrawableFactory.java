/*
 * Lets generic record readers create UrlTKDrawable values through the MessageFactory interface.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds an UrlTKDrawable from each record for UrlTKDrawable.FACTORY.
 */
final class UrlTKDrawableFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new UrlTKDrawable(reader);
    }
}
