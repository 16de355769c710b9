package com.maplib.engine.event;

import com.mapengine.core.error.MapException;

/**
 * A map element that reports events (see EventType) to listeners registered per event type.
 */
public interface EventSource {
    /**
     * Throws when the source does not report that type of event to that kind of listener.
     */
    void addListener(int type, EventListener listener) throws MapException;
}
