/*
 * A mutable pair of a GL texture name and its size; an id of 0 means no texture has been made yet.
 */
package com.a.a.render;

import com.mirora.util.XYInteger;

/**
 * A GL texture of a label or icon and its power-of-two size in pixels.
 */
public final class CachedTexture {
    public int textureId = 0;
    public final XYInteger size = new XYInteger(0, 0);
}
