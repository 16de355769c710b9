/*
 * Runs on the timer's thread: it marks the touch as a long press under the owner's timerLock, then
 * converts the stored screen point and hands the resulting position to the map view.
 */
package com.a.a.render;

import com.mirora.android.location.Position;
import com.mapengine.core.geo.FloatPoint;

import java.util.TimerTask;

/**
 * Fires when a finger has rested on the map for a second: the rest of that touch is taken as
 * part of the long press (isTapPending), and the map view is told where it happened.
 */
final class LongPressTask extends TimerTask {
    private final MapSurfaceView owner;
    private final FloatPoint point;

    LongPressTask(MapSurfaceView owner, FloatPoint point) {
        this.owner = owner;
        // The point is copied so the task keeps the coordinates from when it was created, whatever
        // later happens to the caller's object.
        this.point = new FloatPoint(point.x, point.y);
    }

    @Override
    public void run() {
        synchronized (owner.timerLock) {
            owner.isTapPending = true;
        }
        // Only the flag is set under the lock; the conversion and the callback run outside it.
        Position position = owner.screenToPosition(point.x, point.y);
        owner.mapView.onLongPress(position);
    }
}
