/*
 * MessageFactory that builds a Stop from each DataReader; Stop.factory holds an instance.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class StopFactory implements MessageFactory {
    public Object create(DataReader reader) {
        return new Stop(reader);
    }
}
