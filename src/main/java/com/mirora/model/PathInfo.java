/*
 * Path model with one location from keys 1 and 2 and an optional list of points built from the
 * parallel number arrays under keys 3 and 4.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.model.data.NumberValue;

import java.util.ArrayList;

public final class PathInfo extends BaseModel2 {

    private Position location;
    private ArrayList path;

    public PathInfo(DataReader json) {
        super(json);
        location = getPosition((byte) 1, (byte) 2);
        // path stays null when either array is missing or their sizes differ.
        if (json.has((byte) 3) && json.has((byte) 4)) {
            ArrayReader lat = json.getArray((byte) 3);
            ArrayReader lon = json.getArray((byte) 4);
            // both coordinate arrays must describe the same points
            if (lat.size() == lon.size()) {
            	path = new ArrayList();
            	for (int i = 0, size = lat.size(); i < size; i++) {
					// Each Position takes the value from the key 4 array first and the key 3 value
					// second; every element must be a NumberValue or the cast fails.
					Position pos = new Position(((NumberValue) lon.get(i)).getValue(),
							((NumberValue) lat.get(i)).getValue());
					path.add(pos);
				}
            }
        }
    }
    
    public final Position getLocation() {
        return location;
    }

	public final ArrayList getPath() {
		return path;
	}

}
