/*
 * Callbacks from FilterListView: a pick passes the picked node's name, while leaving the list
 * passes nothing.
 */
package com.mirora.widget;

/**
 * Told by a FilterListView when the user picked an option (with the picked option's name) or
 * left the list without picking.
 */
public interface FilterChangeListener {
    void onFilterChanged(String name);

    void onFilterDismissed();
}
