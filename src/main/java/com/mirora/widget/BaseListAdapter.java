/*
 * An ArrayAdapter over a raw list that writes each item's toString into single_text_txv of a
 * single_choice_list_item row; setting the choice icon is left to subclasses.
 */
package com.mirora.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.mirora.R;

import java.util.List;

/**
 * Rows of a single-choice list (layout single_choice_list_item: the text in single_text_txv and
 * the choice mark in single_icon_imv, which subclasses set).
 */
public class BaseListAdapter extends ArrayAdapter {

    public BaseListAdapter(Context context, List objects) {
        super(context, R.layout.single_choice_list_item, R.id.single_text_txv, objects);
    }
}
