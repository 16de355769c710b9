/*
 * Callback that receives the item count when a page load finishes.
 */
package com.mirora.widget;

/**
 * The pager a DiscoverTip loads more pages for: told the item count once the load ends.
 */
public interface TipAnchor {
    void addPage(int count);
}
