/*
 * Types the icon texture cache; eviction and deletion come from TextureCacheMap.
 */
package com.a.a.render;

/**
 * The renderer's cache of icon textures (OverlayBitmap to GL texture id).
 */
final class TileCache extends TextureCacheMap {
    TileCache(LabelRenderer renderer, int capacity) {
        super(renderer, capacity);
    }
}
