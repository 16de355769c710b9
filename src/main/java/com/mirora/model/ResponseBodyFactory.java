/*
 * Creates a new ResponseBody for each DataReader record it is given.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a ResponseBody from each record for ResponseBody.FACTORY.
 */
final class ResponseBodyFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new ResponseBody(reader);
    }
}
