package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A dish activity of a POI (dty=22), shown by the activity detail page from its record.
 */
public final class ActivityItem extends BaseModel2 {

    public static final MessageFactory FACTORY = new ActivityItemFactory();

    public ActivityItem(DataReader reader) {
        super(reader);
    }
}
