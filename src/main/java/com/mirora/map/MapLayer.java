/*
 * Textures enter the pool through registerTexture, join the free list through recycleTexture and
 * leave it again through obtainTexture. Only registered ids are ever recycled, so a texture made
 * after the pool is full is handed back to its owner for deletion. discardTexture and clear are
 * the only calls here that delete textures.
 */
package com.mirora.map;

import android.opengl.GLES11;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A pool of tile textures: up to capacity textures are kept for reuse when tiles leave the cache,
 * so new tiles need not create textures. Used on the GL thread only.
 */
public final class MapLayer {
    private final int capacity;
    private final HashSet registered = new HashSet();
    private final ArrayList free = new ArrayList();

    public MapLayer(int capacity) {
        this.capacity = capacity;
    }

    /**
     * A free pooled texture, or 0 when none is free.
     */
    public int obtainTexture() {
        if (free.isEmpty()) {
            // 0 is never a texture name that GL generates, so callers can test for it.
            return 0;
        }
        // Takes from the end, so the most recently freed texture is reused first and nothing
        // shifts.
        return ((Integer) free.remove(free.size() - 1)).intValue();
    }

    /**
     * Counts a newly created texture as the pool's, while the pool has room.
     */
    public void registerTexture(int textureId) {
        // Textures past capacity stay unregistered, so recycleTexture refuses them: with capacity
        // 2, a third texture is never pooled.
        if (registered.size() < capacity) {
            registered.add(Integer.valueOf(textureId));
        }
    }

    /**
     * Deletes a texture that failed, and forgets it.
     */
    public void discardTexture(int textureId) {
        registered.remove(Integer.valueOf(textureId));
        free.remove(Integer.valueOf(textureId));
        GLES11.glDeleteTextures(1, new int[] {textureId}, 0);
    }

    /**
     * Takes back a texture its tile no longer needs. False when it is not the pool's; the caller
     * then deletes it.
     */
    public boolean recycleTexture(int textureId) {
        Integer id = Integer.valueOf(textureId);
        if (!registered.contains(id)) {
            return false;
        }
        // Keeps a texture from sitting in the free list twice and being handed to two tiles.
        if (!free.contains(id)) {
            free.add(id);
        }
        return true;
    }

    /**
     * Deletes every pooled texture.
     */
    public void clear() {
        // Gathers every registered id, in-use ones as well as free ones, for one delete call.
        int[] ids = new int[registered.size()];
        int i = 0;
        for (Object id : registered) {
            ids[i++] = ((Integer) id).intValue();
        }
        if (ids.length > 0) {
            GLES11.glDeleteTextures(ids.length, ids, 0);
        }
        registered.clear();
        free.clear();
    }
}
