/*
 * A timer task that asks the owning map view for a redraw on every run once the view's
 * isInitialized flag is set; before that, each run does nothing.
 */
package com.a.a.render;

import java.util.TimerTask;

/**
 * Runs every second while the map is shown: as long as the last frame drew a blinking marker,
 * it asks for another frame so the blinking goes on.
 */
final class ClockTask extends TimerTask {
    private final MapSurfaceView owner;

    ClockTask(MapSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isInitialized) {
            owner.requestRedraw();
        }
    }
}
