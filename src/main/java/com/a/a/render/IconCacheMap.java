/*
 * Overrides only release, the per-value cleanup of the base cache. It first returns the tile's GL
 * texture to the owner's pool or deletes it, then zeroes the tile's id and hands the tile to its
 * own release with the view's map drawer.
 */
package com.a.a.render;

import android.opengl.GLES11;

import com.mirora.map.TileTexture;

/**
 * The tile cache (TileKey to TileTexture), least recently used first. Past its capacity the
 * eldest tile is dropped and its texture goes back to the texture pool, or is deleted when the
 * pool is full.
 */
final class IconCacheMap extends TextureCacheMap {
    IconCacheMap(LabelRenderer renderer, int capacity) {
        super(renderer, capacity);
    }

    @Override
    void release(Object value) {
        TileTexture tile = (TileTexture) value;
        MapSurfaceView view = renderer.mapSurface;
        // The id is copied into a final local before the field is zeroed below, because the queued
        // Runnable runs later and must still see the old id.
        final int textureId = tile.textureId;
        // An id of 0 means there is no texture to free. A null mapLayer, or a pool that refuses
        // the id, leads to deletion.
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
    }
}
