/*
 * Adapter shared by the picker's year and month lists. Each row is a year_month_item labelled with
 * the backing list's string, and isYear decides which picker offset marks the selected row. The
 * click listeners change the offsets and then call notifyDataSetChanged, so the rows redraw with
 * the new selection.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

/**
 * Rows of one list of a YearMonthPicker (years when isYear, months otherwise). The row at the
 * picker's current offset for that list is shown selected.
 */
final class YearMonthAdapter extends ArrayAdapter {

    final YearMonthPicker picker;
    /**
     * isYear is not set by the constructor, so it stays false (the month list) unless the picker
     * sets it.
     */
    boolean isYear;

    YearMonthAdapter(YearMonthPicker picker, Context context, List items) {
        super(context, R.layout.year_month_item, items);
        this.picker = picker;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only a missing one is inflated.
        if (convertView == null) {
            convertView = picker.activity.getLayoutInflater().inflate(R.layout.year_month_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.item_label);
        label.setText((String) getItem(position));
        int selected = isYear ? picker.yearOffset : picker.monthOffset;
        // The selected state is set on every row, so a recycled row that was selected before is
        // cleared.
        convertView.setSelected(position == selected);
        return convertView;
    }
}
