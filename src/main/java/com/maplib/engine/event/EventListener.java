package com.maplib.engine.event;

/**
 * Marker type of the listeners an EventSource accepts.
 */
public interface EventListener {
}
