/*
 * Mutable count of label textures render may still create; starts at eight.
 */
package com.mirora.map.label;

public final class LoadBudget {
    public int loadsLeft = 8;
}
