/*
 * Keeps the last capacity touch samples in arrays allocated up front, overwriting the oldest.
 * Readers walk back from head over count entries, wrapping at capacity.
 */
package com.a.a.render;

import com.mapengine.core.geo.FloatPoint;

/**
 * A ring of the latest touch samples (time in nanoseconds and position). head is the index of the
 * newest sample and count how many samples are held, at most capacity. Samples added in pairs (two
 * fingers) stay at an even and the following odd index when capacity is even.
 */
public final class TouchHistory {
    final MapSurfaceView owner;
    public final int capacity;
    public final FloatPoint[] points;
    public final long[] times;
    public int head;
    public int count;

    public TouchHistory(MapSurfaceView owner, int capacity) {
        this.owner = owner;
        this.capacity = capacity;
        this.points = new FloatPoint[capacity];
        this.times = new long[capacity];
        // The points are created once and changed in place by add, so adding a sample allocates
        // nothing.
        for (int i = 0; i < capacity; i++) {
            points[i] = new FloatPoint(0.0F, 0.0F);
        }
        clear();
    }

    public void add(long time, float x, float y) {
        // head moves before the write. Example: with capacity 4, the fifth sample wraps to index
        // 0, replacing the first, and count stays at 4.
        head = (head + 1) % capacity;
        points[head].x = x;
        points[head].y = y;
        times[head] = time;
        if (count < capacity) {
            count++;
        }
    }

    /**
     * Empties the ring; the next sample goes to index 0.
     */
    public void clear() {
        head = capacity - 1;
        count = 0;
    }
}
