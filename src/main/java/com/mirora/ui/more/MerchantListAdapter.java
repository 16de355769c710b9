package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi2;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * Rows of the history page's merchant tab: the merchant's name and address.
 */
final class MerchantListAdapter extends ArrayAdapter {

    final HistoryListPage owner;

    MerchantListAdapter(HistoryListPage page, Context context, List list) {
        super(context, R.layout.more_history_list_item, list);
        owner = page;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView addressView = (TextView) convertView.findViewById(R.id.address);
        Poi2 poi = (Poi2) getItem(position);
        nameView.setText(poi.getName());
        BasePanel.setTextOrHide(addressView, poi.getAddress());
        return convertView;
    }
}
