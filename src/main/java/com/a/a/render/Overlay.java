/*
 * Base for shapes that carry only a fixed name and a visible flag; a subclass such as OverlayIcon
 * adds the drawing.
 */
package com.a.a.render;

/**
 * A shape drawn on the map (a line or a disc), kept by name in the map's shape list.
 */
public abstract class Overlay {
    private final String name;
    private boolean visible = true;

    protected Overlay(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final boolean isVisible() {
        return visible;
    }
}
