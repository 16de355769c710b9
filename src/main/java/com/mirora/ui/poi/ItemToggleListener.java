/*
 * Flips the selection flag of a clicked row in a multi-choice list of EditCommentActivity and
 * redraws the list; SelectionConfirmListener later reads the same selected array to build the tag
 * text.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.widget.CheckListAdapter;

final class ItemToggleListener implements AdapterView.OnItemClickListener {
    final CheckListAdapter adapter;
    final EditCommentActivity activity;

    ItemToggleListener(EditCommentActivity editCommentActivity, CheckListAdapter selectionAdapter) {
        this.activity = editCommentActivity;
        this.adapter = selectionAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int itemIndex, long arg3) {
        // itemIndex must lie within the selected array.
        this.activity.selected[itemIndex] = !this.activity.selected[itemIndex];
        this.adapter.notifyDataSetChanged();
    }
}
