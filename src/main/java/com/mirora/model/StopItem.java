/*
 * Reads a bus stop record once, at construction, into a position and a list of line names. It can
 * also hand the stop to map code as a Poi2.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus stop: tag 1 its name, 2 and 3 its position (grid latitude and longitude), 4 the names of
 * the lines calling there (a string array).
 */
public final class StopItem extends BaseModel2 {

    public static final MessageFactory FACTORY = new StopItemFactory();

    private final Position position;

    private final List categories = new ArrayList();

    public StopItem(DataReader reader) {
        super(reader);
        // Tags 2 and 3 are combined into one Position when the stop is built, not on each call.
        position = getPosition((byte) 2, (byte) 3);
        // A null reader or an absent tag 4 leaves the list empty rather than null.
        ArrayReader array = reader != null ? reader.getArray((byte) 4) : null;
        if (array != null) {
            for (int i = 0, size = array.size(); i < size; i++) {
                // String.valueOf turns each element into text, giving "null" for a null element.
                categories.add(String.valueOf(array.get(i)));
            }
        }
    }

    public final String getName() {
        return getString((byte) 1);
    }

    public final Position getPosition() {
        return position;
    }

    /**
     * The lines calling at the stop; empty when none are given.
     */
    public final List getCategories() {
        return categories;
    }

    /**
     * The stop as a POI (name and position).
     */
    public final Poi2 getPoi() {
        // Builds a new Poi2 on each call, with only the name and position set.
        Poi2 poi = new Poi2();
        poi.setName(getName());
        poi.setPosition(position);
        return poi;
    }
}
