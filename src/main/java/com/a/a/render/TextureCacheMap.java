/*
 * Limits each renderer cache to a count of entries and deletes the GL texture of every entry it
 * evicts.
 */
package com.a.a.render;

import android.opengl.GLES11;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The renderer's texture caches, least recently used first: past its capacity the eldest entry
 * leaves and its texture (a GL texture id or a CachedTexture) is deleted. Used on the GL thread only.
 */
abstract class TextureCacheMap extends LinkedHashMap {
    final LabelRenderer renderer;
    private final int capacity;

    TextureCacheMap(LabelRenderer renderer, int capacity) {
        // The true flag orders entries by access, so both reads and puts keep an entry young, and
        // the eldest entry is the least recently used.
        super(capacity, 0.75F, true);
        this.renderer = renderer;
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= capacity) {
            return false;
        }
        // Runs after each put. The value leaves the map right after this, so its texture id must
        // be freed here or it can no longer be reached.
        release(eldest.getValue());
        return true;
    }

    /** Frees the texture of an entry that leaves the cache. */
    void release(Object value) {
        // Values are CachedTexture objects or Integer ids; null and id 0 delete nothing.
        int textureId = value instanceof CachedTexture ? ((CachedTexture) value).textureId
                : value == null ? 0 : ((Integer) value).intValue();
        if (textureId != 0) {
            GLES11.glDeleteTextures(1, new int[] {textureId}, 0);
        }
    }
}
