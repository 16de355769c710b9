/*
 * Callback for a SpringbackListView end asking for more; isHeader tells which end.
 */
package com.mirora.widget;

/**
 * Told when a SpringbackListView's header (top, {@code isHeader} true) or footer (end of the
 * list, false) asks for more items.
 */
public interface SpringbackListener {
    void onSpringback(boolean isHeader);
}
