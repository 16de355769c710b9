/*
 * Adds nothing to DiscoverEvent except its own FACTORY, so that show lists build Yanchu objects
 * from records.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A show (performance) of the discover lists; its tags are those of DiscoverEvent.
 */
public final class Yanchu extends DiscoverEvent {

    public static final MessageFactory FACTORY = new YanchuFactory();

    public Yanchu(DataReader reader) {
        super(reader);
    }
}
