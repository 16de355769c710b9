package com.a.a.render;

import android.opengl.GLES11;

import com.mirora.map.TileTexture;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tile cache (TileKey to TileTexture), least recently used first. Past its capacity the
 * eldest tile is dropped and its texture goes back to the texture pool, or is deleted when the
 * pool is full.
 */
final class IconCacheMap extends LinkedHashMap {
    private final LabelRenderer renderer;
    private final int capacity;

    IconCacheMap(LabelRenderer renderer, int capacity) {
        super(capacity, 0.75F, true);
        this.renderer = renderer;
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= capacity) {
            return false;
        }
        TileTexture tile = (TileTexture) eldest.getValue();
        MapSurfaceView view = renderer.mapSurface;
        final int textureId = tile.textureId;
        if (textureId != 0 && (view.mapLayer == null || !view.mapLayer.recycleTexture(textureId))) {
            // GL objects may only be deleted on the GL thread
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GLES11.glDeleteTextures(1, new int[] {textureId}, 0);
                }
            });
        }
        tile.textureId = 0;
        tile.release(view.mapDrawer);
        return true;
    }
}
