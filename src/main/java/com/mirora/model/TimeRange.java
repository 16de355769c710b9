/*
 * Start and end values read from keys 1 and 2; the static factory lets list parsers such as
 * RouteResult build TimeRange items.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class TimeRange extends BaseModel2 {

    public static MessageFactory factory = new TimeRangeFactory();
    
    private long start;
    
    private long end;
    
    public TimeRange(DataReader json) {
        super(json);
        start = getLong((byte) 1);
        end = getLong((byte) 2);
    }

    public final long getStart() {
        return start;
    }

    public final long getEnd() {
        return end;
    }
    
}
