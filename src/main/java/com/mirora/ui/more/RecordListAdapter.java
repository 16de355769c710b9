/*
 * Shared row binding for the favourites and history lists: getView reuses or inflates a row, finds
 * its two text views and hands them, together with the item, to the subclass's bindRow.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * Rows of the favourites and history tabs (more_history_list_item): a name line and an address
 * line, which each subclass fills from its item.
 */
abstract class RecordListAdapter extends ArrayAdapter {

    final BasePanel owner;

    RecordListAdapter(BasePanel owner, Context context, List list) {
        super(context, R.layout.more_history_list_item, list);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows come from the owner panel's inflater and are reused whenever the list passes
            // one back.
            convertView = owner.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView addressView = (TextView) convertView.findViewById(R.id.address);
        // getItem returns Object because the adapter is raw, so each subclass casts the item to
        // its own type.
        bindRow(getItem(position), nameView, addressView);
        return convertView;
    }

    /** Shows item in the row's name and address views. */
    abstract void bindRow(Object item, TextView nameView, TextView addressView);
}
