/*
 * Creates a new EventItem for each record; one instance with no state is shared as
 * EventItem.FACTORY.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a EventItem from each record for EventItem.FACTORY.
 */
final class EventItemFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new EventItem(reader);
    }
}
