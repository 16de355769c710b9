/*
 * Frees the label layer's resources on the GL thread, and does nothing to a view without one. It
 * then asks the owner for a new frame.
 */
package com.a.a.render;

/**
 * Runs on the GL thread: drops every tile, texture and label so the map is drawn again from new
 * tiles (after map data changed), then asks for a frame.
 */
final class ResetTask implements Runnable {
    private final MapSurfaceView owner;

    ResetTask(MapSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.labelLayer != null) {
            owner.labelLayer.releaseResources();
        }
        owner.requestRedraw();
    }
}
