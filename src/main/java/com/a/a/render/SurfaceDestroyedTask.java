/*
 * Frees the label layer's resources when the surface goes away. Unlike the reset task it asks for
 * no new frame, and it skips a view that has no label layer.
 */
package com.a.a.render;

/**
 * Runs on the GL thread when the surface goes away: the GL objects die with it, so every tile,
 * texture and label is dropped while the context is still current.
 */
final class SurfaceDestroyedTask implements Runnable {
    private final MapSurfaceView owner;

    SurfaceDestroyedTask(MapSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.labelLayer != null) {
            owner.labelLayer.releaseResources();
        }
    }
}
