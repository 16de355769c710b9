/*
 * Reads one route step. The road details are copied into public fields and the path is built into
 * positions at construction. The type, line name and stops are read from the record on each call.
 * The path arrives as two parallel arrays of grid values, latitudes and longitudes, which are
 * zipped into Position objects by index.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.model.data.NumberValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a route (RouteSection tag 3): tag 1 its type (1 walk, 2 ride), 2 its sub type
 * (1 the ride itself), 3 the line name, 4 the start and 5 the end stop, 6 the road name, 7 the
 * road flag, 8 the road type of a drive and 9 of a walk or cycle route (the road type texts
 * walk, elevated, normal road, special road), 10 and 11 the path (grid latitudes and longitudes,
 * paired by index).
 */
public final class LineStation extends BaseModel2 {

    public static final MessageFactory factory = new LineStationFactory();

    public final String drivingRoadType;

    public final String ridingRoadType;

    public final int roadFlag;

    private final List positions = new ArrayList();

    public LineStation(DataReader reader) {
        super(reader);
        roadFlag = (int) getLong((byte) 7, 0L);
        drivingRoadType = getString((byte) 8);
        ridingRoadType = getString((byte) 9);
        // Both arrays are read straight from the reader, so a null reader gives an empty path.
        ArrayReader lat = reader != null ? reader.getArray((byte) 10) : null;
        ArrayReader lon = reader != null ? reader.getArray((byte) 11) : null;
        // Arrays of different lengths give no path at all rather than a partial one; for example,
        // 5 latitudes and 4 longitudes leave positions empty.
        if (lat != null && lon != null && lat.size() == lon.size()) {
            for (int i = 0, size = lat.size(); i < size; i++) {
                positions.add(new Position(((NumberValue) lat.get(i)).getValue(), ((NumberValue) lon.get(i)).getValue()));
            }
        }
    }

    public final int getType() {
        return (int) getLong((byte) 1, 0L);
    }

    public final int getSubType() {
        return (int) getLong((byte) 2, 0L);
    }

    public final String getName() {
        return getString((byte) 3);
    }

    public final String getStartName() {
        return getString((byte) 4);
    }

    public final String getEndName() {
        return getString((byte) 5);
    }

    public final String getRoadName() {
        return getString((byte) 6);
    }

    /**
     * The path of the step, from its start; empty when the step has none.
     */
    public final List getPositions() {
        return positions;
    }
}
