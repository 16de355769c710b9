/*
 * Wraps one arrival plan record and reads each field on each call, with 0 for a missing type or
 * code; the latest arrival time is returned as text and is not parsed.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * An arrival plan of a room booking: tag 1 its title, 2 its type (1 guaranteed, which needs a
 * card and shows the cancel notice), 3 its code, 4 the latest arrival time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public final class PlanItem extends BaseModel2 {

    public static final MessageFactory FACTORY = new PlanItemFactory();

    public PlanItem(DataReader reader) {
        super(reader);
    }

    public final String getTitle() {
        return getString((byte) 1);
    }

    public final long getType() {
        return getLong((byte) 2, 0L);
    }

    public final long getCode() {
        return getLong((byte) 3, 0L);
    }

    public final String getReserveTime() {
        return getString((byte) 4);
    }
}
