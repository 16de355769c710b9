package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi2;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * Rows of the favourites shop tab: the shop's alias (its name when no alias is set) and its
 * address.
 */
final class StoreAdapter extends ArrayAdapter {

    final FavoriteListFragment owner;

    StoreAdapter(FavoriteListFragment favoriteListFragment, Context context, List list) {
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
        Poi2 poi = (Poi2) getItem(position);
        String name = poi.getAlias();
        if (TextUtils.isEmpty(name)) {
            name = poi.getName();
        }
        nameView.setText(name);
        BasePanel.setTextOrHide(addressView, poi.getAddress());
        return convertView;
    }
}
