/*
 * Read-only view over one decoded record; each getter reads a string field by its tag on every
 * call, and FACTORY lets generic readers build instances from nested records.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * One line of an InfoSection: tag 1 its name ("Mon"), 2 the start and 3 the end ("9:00", "18:00").
 */
public final class AddressPart extends BaseModel2 {

    public static final MessageFactory FACTORY = new AddressPartFactory();

    public AddressPart(DataReader reader) {
        super(reader);
    }

    public final String getName() {
        return getString((byte) 1);
    }

    public final String getStart() {
        return getString((byte) 2);
    }

    public final String getEnd() {
        return getString((byte) 3);
    }
}
