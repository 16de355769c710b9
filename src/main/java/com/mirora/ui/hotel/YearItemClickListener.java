/*
 * Moves the YearMonthPicker to another year. It finds the absolute month of the current choice,
 * rebuilds monthItems from the new year's first month, turns the choice back into an offset in the
 * new list, and then redraws, scrolls and resizes both lists.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;

import java.util.Calendar;

/**
 * Tap on a year of the YearMonthPicker. The month list is rebuilt for that year (this year starts
 * at today's month, later years list all twelve) and keeps the month chosen so far where the new
 * year has it, else its first month. The date is reported once a month is tapped.
 */
final class YearItemClickListener implements AdapterView.OnItemClickListener {

    final YearMonthPicker picker;

    YearItemClickListener(YearMonthPicker yearMonthPicker) {
        picker = yearMonthPicker;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list, and a tap on the year already chosen, change nothing.
        if (position < 0 || position >= picker.yearItems.size() || position == picker.yearOffset) {
            return;
        }
        int todayMonth = picker.today.get(Calendar.MONTH);
        // The current list of this year starts at today's month, so its offsets are shifted by
        // that month: with today in May (4) and monthOffset 2, month is 6 (July).
        int month = (picker.yearOffset == 0 ? todayMonth : 0) + picker.monthOffset;
        // Position 0 is the current year, which starts at today's month; every other year starts
        // at January (0).
        int startMonth = position > 0 ? 0 : todayMonth;

        picker.monthItems.clear();
        for (int i = startMonth; i < 12; i++) {
            picker.monthItems.add("" + (i + 1) + picker.getText(R.string.month));
        }
        picker.yearOffset = position;
        // A month the new year lacks falls back to its first row: July (6) in a later year gives
        // offset 6, and going back to this year with today in May gives 6 - 4 = 2. January (0) in
        // a later year gives offset 0 this year.
        picker.monthOffset = month >= startMonth ? month - startMonth : 0;

        picker.yearAdapter.notifyDataSetChanged();
        picker.monthAdapter.notifyDataSetChanged();
        // The month list scrolls so the kept month is the top row.
        picker.monthList.setSelectionFromTop(picker.monthOffset, 0);
        picker.resizeLists();
    }
}
