/*
 * Adds nothing to DiscoverEvent except its own FACTORY, so that exhibition lists build Zhanlan
 * objects from records.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * An exhibition of the discover lists; its tags are those of DiscoverEvent.
 */
public final class Zhanlan extends DiscoverEvent {

    public static final MessageFactory FACTORY = new ZhanlanFactory();

    public Zhanlan(DataReader reader) {
        super(reader);
    }
}
