/*
 * Types the label icon texture cache; eviction and deletion come from TextureCacheMap.
 */
package com.a.a.render;

/**
 * The renderer's cache of label icon textures (by icon index) as CachedTexture.
 */
final class PointCacheMap extends TextureCacheMap {
    PointCacheMap(LabelRenderer renderer, int capacity) {
        super(renderer, capacity);
    }
}
