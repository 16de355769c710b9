package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a ActivityItem from each record for ActivityItem.FACTORY.
 */
final class ActivityItemFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new ActivityItem(reader);
    }
}
