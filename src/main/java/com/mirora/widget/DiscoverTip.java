/*
 * The contract for a list that may load more items and then reports its count to a TipAnchor.
 */
package com.mirora.widget;

/**
 * The list behind a pager of discover items: at the pager's last page it can load the next page
 * of items, and then tells the anchor how many it holds.
 */
public interface DiscoverTip {
    boolean hasMoreToLoad();

    void setTipAnchor(TipAnchor anchor);
}
