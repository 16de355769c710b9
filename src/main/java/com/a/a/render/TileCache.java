package com.a.a.render;

import android.opengl.GLES11;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The renderer's cache of icon textures (OverlayBitmap to GL texture id), least recently used first; past its capacity the eldest
 * texture is deleted. Used on the GL thread only.
 */
final class TileCache extends LinkedHashMap {
    private final LabelRenderer renderer;
    private final int capacity;

    TileCache(LabelRenderer renderer, int capacity) {
        super(capacity, 0.75F, true);
        this.renderer = renderer;
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= capacity) {
            return false;
        }
        int textureId = ((Integer) eldest.getValue()).intValue();
        if (textureId != 0) {
            GLES11.glDeleteTextures(1, new int[] {textureId}, 0);
        }
        return true;
    }
}
