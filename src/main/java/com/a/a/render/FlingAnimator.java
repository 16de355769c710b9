/*
 * Plain mutable glide state shared with the owning map view. Its only logic is stop, which zeroes
 * the speed, the distance and the start time but keeps direction and target.
 */
package com.a.a.render;

import com.mapengine.core.geo.FloatPoint;
import com.mirora.map.MapSelectCallback;

/**
 * State of a gliding pan. The speed starts at velocity (pixels per nanosecond) and falls by the
 * factor decay every timeUnit nanoseconds; the glide ends below minVelocity. travelled is the
 * distance covered so far along direction (a unit vector in screen pixels). target, when set, is
 * told the new centre once the glide ends. startNanos is 0 while no glide runs.
 */
public final class FlingAnimator {
    final MapSurfaceView owner;
    public double velocity = 0.0D;
    /**
     * In the units above, 8.0E-6 pixels per nanosecond is 8000 pixels per second, minVelocity is
     * 50 pixels per second, and a timeUnit of 1.0E9 nanoseconds is one second.
     */
    public double maxVelocity = 8.0E-6D;
    public double minVelocity = 5.0E-8D;
    public double decay = 0.05D;
    /**
     * The share of the start speed left when an animated pan (MapSurfaceView.animateTo) ends.
     */
    public double stopRatio = 0.01D;
    public double timeUnit = 1.0E9D;
    public long startNanos = 0L;
    public float travelled = 0.0F;
    public FloatPoint direction = new FloatPoint(0.0F, 0.0F);
    public MapSelectCallback target = null;

    public FlingAnimator(MapSurfaceView owner) {
        this.owner = owner;
    }

    public void stop() {
        velocity = 0.0D;
        travelled = 0.0F;
        startNanos = 0L;
    }
}
