/*
 * Item click handler for the destination chooser dialog: it dismisses the dialog, then casts the
 * entry at the clicked position to Poi2 and hands it to the owning panel's onPoiSelected.
 */
package com.mirora.ui.poi;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Poi2;

import java.util.List;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    
    final PoiSearchFragment owner;
    final Dialog dialog;
    final List items;

    FilterItemClickListener(PoiSearchFragment owner, Dialog dialog, List items) {
        this.owner = owner;
        this.dialog = dialog;
        this.items = items;
    }
    
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        owner.onPoiSelected((Poi2)items.get(position));
    }
}
