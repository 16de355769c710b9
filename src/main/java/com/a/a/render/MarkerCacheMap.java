package com.a.a.render;

import android.opengl.GLES11;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The renderer's cache of label text textures (by text, size and colours) as CachedTexture, least recently used first; past its capacity
 * the eldest texture is deleted. Used on the GL thread only.
 */
final class MarkerCacheMap extends LinkedHashMap {
    private final LabelRenderer renderer;
    private final int capacity;

    MarkerCacheMap(LabelRenderer renderer, int capacity) {
        super(capacity, 0.75F, true);
        this.renderer = renderer;
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= capacity) {
            return false;
        }
        CachedTexture texture = (CachedTexture) eldest.getValue();
        if (texture != null && texture.textureId != 0) {
            GLES11.glDeleteTextures(1, new int[] {texture.textureId}, 0);
        }
        return true;
    }
}
