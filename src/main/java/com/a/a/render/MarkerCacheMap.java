/*
 * Adds nothing to TextureCacheMap but a constructor, so dropped entries get the base class's
 * release, unlike IconCacheMap.
 */
package com.a.a.render;

/**
 * The renderer's cache of label text textures (by text, size and colours) as CachedTexture.
 */
final class MarkerCacheMap extends TextureCacheMap {
    MarkerCacheMap(LabelRenderer renderer, int capacity) {
        super(renderer, capacity);
    }
}
