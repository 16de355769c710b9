/*
 * Creates one PushMessage for each record reader handed to it from a push message list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a PushMessage from each entry of a push message list.
 */
final class PushMessageFactory implements MessageFactory {

    @Override
    public Object create(DataReader reader) {
        return new PushMessage(reader);
    }
}
