/*
 * Fills RecordListAdapter's two text views from a Poi2 item; the row layout and view recycling
 * come from the base class.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mirora.model.Poi2;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * Rows of the favourites shop tab: the shop's alias (its name when no alias is set) and its
 * address.
 */
final class StoreAdapter extends RecordListAdapter {

    StoreAdapter(FavoriteListFragment favoriteListFragment, Context context, List list) {
        super(favoriteListFragment, context, list);
    }

    @Override
    final void bindRow(Object item, TextView nameView, TextView addressView) {
        Poi2 poi = (Poi2) item;
        String name = poi.getAlias();
        // TextUtils.isEmpty treats a null alias and an empty alias alike, so either one falls back
        // to the name.
        if (TextUtils.isEmpty(name)) {
            name = poi.getName();
        }
        nameView.setText(name);
        BasePanel.setTextOrHide(addressView, poi.getAddress());
    }
}
