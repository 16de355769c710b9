/*
 * Holds the int event codes passed to EventSource.addListener; the private constructor prevents
 * instances.
 */
package com.maplib.engine.event;

/**
 * The event types an EventSource reports.
 */
public final class EventType {
    /**
     * A short tap on the element.
     */
    public static final int CLICK = 1;

    private EventType() {
    }
}
