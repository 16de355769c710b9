package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Favorite;

import java.util.List;

/**
 * Rows of the favourites tab for routes and bus lines: the favourite's alias, or its title
 * ("start>end", or the bus line name) when no alias is set.
 */
final class GoodsAdapter extends ArrayAdapter {

    final FavoriteListFragment owner;

    GoodsAdapter(FavoriteListFragment favoriteListFragment, Context context, List list) {
        super(context, R.layout.more_history_list_item, list);
        owner = favoriteListFragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView addressView = (TextView) convertView.findViewById(R.id.address);
        Favorite favorite = (Favorite) getItem(position);
        String name = favorite.getAlias();
        if (TextUtils.isEmpty(name)) {
            name = FavoriteListFragment.goodsTitle(favorite);
        }
        nameView.setText(name);
        addressView.setVisibility(View.GONE);
        return convertView;
    }
}
