/*
 * Supplies RecordListAdapter with the row text for route and bus-line favourites. The address line
 * is always hidden.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirora.model.Favorite;

import java.util.List;

/**
 * Rows of the favourites tab for routes and bus lines: the favourite's alias, or its title
 * ("start>end", or the bus line name) when no alias is set.
 */
final class GoodsAdapter extends RecordListAdapter {

    GoodsAdapter(FavoriteListFragment favoriteListFragment, Context context, List list) {
        super(favoriteListFragment, context, list);
    }

    @Override
    final void bindRow(Object item, TextView nameView, TextView addressView) {
        // Every item must be a Favorite, or the cast fails.
        Favorite favorite = (Favorite) item;
        String name = favorite.getAlias();
        // TextUtils.isEmpty treats null and an empty alias alike, so both show the generated
        // title.
        if (TextUtils.isEmpty(name)) {
            name = FavoriteListFragment.goodsTitle(favorite);
        }
        nameView.setText(name);
        addressView.setVisibility(View.GONE);
    }
}
