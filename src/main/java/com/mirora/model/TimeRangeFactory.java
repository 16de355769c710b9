/*
 * Message factory that builds a TimeRange from each data reader it receives.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class TimeRangeFactory implements MessageFactory {

    @Override
    public final Object create(DataReader json) {
        return new TimeRange(json);
    }
    
}
