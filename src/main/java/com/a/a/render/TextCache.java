/*
 * Types the text badge cache; eviction and texture deletion come from TextureCacheMap.
 */
package com.a.a.render;

/**
 * The renderer's cache of text badge textures (text and colours to GL texture id).
 */
final class TextCache extends TextureCacheMap {
    TextCache(LabelRenderer renderer, int capacity) {
        super(renderer, capacity);
    }
}
