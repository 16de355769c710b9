/*
 * Shows one check box per name and reads and writes the caller's checked array by position, so the
 * caller sees every toggle without a callback. names and checked must line up by index, and
 * checked must be at least as long as names.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mirora.R;

/**
 * Rows of names with a check box each (layout select_dialog_multichoice, box option_name). The
 * boxes show and write the given checked array: toggling a box changes its entry.
 */
public class CheckListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    private final boolean[] checked;

    public CheckListAdapter(Context context, String[] names, boolean[] checked) {
        this.context = context;
        this.names = names;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_dialog_multichoice, parent, false);
        }
        CheckBox box = (CheckBox) view.findViewById(R.id.option_name);
        // Cleared before setChecked, so a recycled box's old listener does not write this row's
        // state into its previous position.
        box.setOnCheckedChangeListener(null);
        box.setText(names[position]);
        box.setChecked(checked[position]);
        // A box that neither takes focus nor handles clicks leaves taps to the list row, so the
        // list's item click still fires.
        box.setFocusable(false);
        box.setClickable(false);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight into the caller's array, using the position captured when this
                // row was bound.
                checked[position] = isChecked;
            }
        });
        return view;
    }
}
