/*
 * Holds the mutable state of one view's zoom animation. Other code sets its public fields
 * directly, while stop clears only the parts that run the animation.
 */
package com.a.a.render;

import com.mapengine.core.geo.FloatPoint;
import com.mirora.map.MapCallback;

/**
 * State of an animated zoom: it runs while active, until endNanos, towards targetZoom at rate zoom
 * levels per nanosecond, holding anchor (a screen point) in place. callback, when set, is told the
 * new zoom level. endNanos is 0 while no zoom runs.
 */
public final class ZoomAnimator {
    final MapSurfaceView owner;
    public boolean active = false;
    public long endNanos = 0L;
    public double rate = 0.0D;
    public int targetZoom = 0;
    public FloatPoint anchor = null;
    public MapCallback callback = null;

    public ZoomAnimator(MapSurfaceView owner) {
        this.owner = owner;
    }

    public void stop() {
        active = false;
        // Only active, endNanos and rate are reset; targetZoom, anchor and callback keep their
        // last values until they are overwritten.
        endNanos = 0L;
        rate = 0.0D;
    }
}
