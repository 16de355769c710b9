/*
 * Callback pair through which DateListView reports whether the stay was confirmed or cancelled.
 */
package com.mirora.ui.hotel;

/**
 * Told how the check-in / check-out popup (DateListView) was closed: with a confirmed stay, or
 * cancelled. The chosen dates are read back from the popup.
 */
public interface DateSelectListener {

    void onDateConfirmed();

    void onDateCancelled();
}
