/*
 * Turns a tap on the picker's month list into the choice: the tapped position becomes monthOffset,
 * the list redraws with that row selected, and then the picker reports the date.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tap on a month of the YearMonthPicker: completes the choice and reports the year and month to
 * the picker's callback. Taps that land while the list is still scrolling are ignored.
 */
final class MonthItemClickListener implements AdapterView.OnItemClickListener {

    final YearMonthPicker picker;

    MonthItemClickListener(YearMonthPicker yearMonthPicker) {
        picker = yearMonthPicker;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during a fling (lockScroll, set by MonthScrollListener) and positions outside
        // monthItems, such as a header or footer row, are ignored.
        if (picker.lockScroll || position < 0 || position >= picker.monthItems.size()) {
            return;
        }
        picker.monthOffset = position;
        // The list redraws before the picker reports, so the row is marked selected by then.
        picker.monthAdapter.notifyDataSetChanged();
        picker.notifyDateSelected();
    }
}
