/*
 * An unchanging bundle of one camera position: the world centre, the tile under it, a pixel offset
 * and a scale ratio wrapped in Scale. All fields are set once in the constructor, and the point
 * objects are stored as passed, not copied.
 */
package com.a.a.render;

import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.MapPosition;

/**
 * A camera position made by TileMath.toMapState: the world centre, the tile under it, the offset
 * of that tile's centre from the view centre, and the scale of the tile level over the centre's.
 */
public final class MapState {
    public final GeoPoint center;
    public final MapPosition tile;
    private final FloatPoint pixelOffset;
    private final Scale scale;

    public MapState(GeoPoint center, MapPosition tile, FloatPoint pixelOffset, double scale) {
        this.center = center;
        this.tile = tile;
        this.pixelOffset = pixelOffset;
        this.scale = new Scale(scale);
    }

    public FloatPoint getPixelOffset() {
        return pixelOffset;
    }

    public Scale getScale() {
        return scale;
    }

    /**
     * World pixels of the tile level per world pixel of the centre.
     */
    public static final class Scale {
        /**
         * Scale can only be made through the package-private constructor, so code outside this
         * package can read a ratio but not create one.
         */
        private final double value;

        Scale(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
