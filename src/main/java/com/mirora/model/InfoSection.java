/*
 * Reads a titled detail block. The lines under tag 2 are built once at construction, with a new
 * empty list as the fallback for an absent tag. The title is read from the record on each call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A titled block of a POI's detail, such as opening hours: tag 1 the title, tag 2 its lines
 * (AddressPart list).
 */
public final class InfoSection extends BaseModel2 {

    public static final MessageFactory FACTORY = new InfoSectionFactory();

    private final List parts;

    public InfoSection(DataReader reader) {
        super(reader);
        parts = getList((byte) 2, AddressPart.FACTORY, new java.util.ArrayList());
    }

    public final String getTitle() {
        return getString((byte) 1);
    }

    public final List getParts() {
        return parts;
    }
}
