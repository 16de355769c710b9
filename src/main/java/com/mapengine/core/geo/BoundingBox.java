/*
 * An immutable pair of corners. Its centre is the plain average of their latitudes and of their
 * longitudes.
 */
package com.mapengine.core.geo;

import com.mirora.android.location.Position;

/**
 * The latitude/longitude box between a south-west corner min and a north-east corner max.
 */
public final class BoundingBox {
    private final Position min;
    private final Position max;

    public BoundingBox(Position min, Position max) {
        this.min = min;
        this.max = max;
    }

    public Position getMin() {
        return min;
    }

    public Position getMax() {
        return max;
    }

    public Position getCenter() {
        // Example: corners (10, 20) and (20, 40) give the centre (15, 30).
        return new Position((min.getLatitude() + max.getLatitude()) / 2.0D,
                (min.getLongitude() + max.getLongitude()) / 2.0D);
    }
}
