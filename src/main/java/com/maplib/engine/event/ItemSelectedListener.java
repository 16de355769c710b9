/*
 * Listener kind that an EventSource can accept, through EventListener, to hear about taps on its
 * items.
 */
package com.maplib.engine.event;

/**
 * Told when a map item is tapped; the source is the tapped item.
 */
public interface ItemSelectedListener extends EventListener {
    void onItemSelected(EventSource source);
}
