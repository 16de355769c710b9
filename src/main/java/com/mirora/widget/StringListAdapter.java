/*
 * ArrayAdapter over texts that sets each row's icon from the shared showIcon flag at bind time.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mirora.R;

import java.util.List;

/**
 * Rows of texts (layout single_choice_list_item); each row's icon shows while showIcon is set.
 */
public class StringListAdapter extends ArrayAdapter {

    public boolean showIcon = true;

    public StringListAdapter(Context context, List strings) {
        super(context, R.layout.single_choice_list_item, R.id.single_text_txv, strings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View icon = view.findViewById(R.id.single_icon_imv);
        // Set both ways on every bind because rows are recycled; rows already on screen keep their
        // old icon state until they are bound again.
        if (icon != null) {
            icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
