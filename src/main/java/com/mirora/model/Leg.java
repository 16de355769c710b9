/*
 * Holds a route end candidate, either read from a server record or built locally from a name and a
 * position. The name and position are kept in fields, and the description stays in the record.
 * getPoi turns the place into a Poi2.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

/**
 * A candidate place for the start or end of a route, or a stop picked in a route error report:
 * tag 1 its name, 2 a description, 3 and 4 its position (grid latitude and longitude).
 */
public final class Leg extends BaseModel2 {

    public static final MessageFactory factory = new LegFactory();

    private final String name;

    private final Position location;

    public Leg(DataReader reader) {
        super(reader);
        name = getString((byte) 1);
        location = getPosition((byte) 3, (byte) 4);
    }

    public Leg(String name, Position location) {
        super(new DataReader());
        this.name = name;
        this.location = location;
        // Only the name goes into the new record; the position is kept in the field alone.
        data.put((byte) 1, name);
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return getString((byte) 2);
    }

    public final Position getLocation() {
        return location;
    }

    /**
     * The place as a POI (name and position).
     */
    public final Poi2 getPoi() {
        Poi2 poi = new Poi2();
        poi.setName(name);
        poi.setPosition(location);
        return poi;
    }
}
