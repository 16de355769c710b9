/*
 * Keeps the picker's lockScroll flag equal to whether its month list is in a fling;
 * MonthItemClickListener reads the flag to drop taps.
 */
package com.mirora.ui.hotel;

import android.widget.AbsListView;

/**
 * Scroll state of the YearMonthPicker's month list: while it is flung the picker is locked
 * (lockScroll), so a tap that stops the fling is not taken as a month choice.
 */
final class MonthScrollListener implements AbsListView.OnScrollListener {

    final YearMonthPicker picker;

    MonthScrollListener(YearMonthPicker yearMonthPicker) {
        picker = yearMonthPicker;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any other state, idle or touch scrolling, clears the lock, so taps count again once the
        // fling ends.
        picker.lockScroll = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
