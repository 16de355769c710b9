/*
 * Binds each candidate place in the destination list to a row view that may be reused. The name is
 * always set. The address goes through BasePanel.setTextOrHide, so a row without one shows only
 * the name. The list passed in becomes the ArrayAdapter's items, so it must hold only Poi2
 * objects.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi2;
import com.mirora.ui.BasePanel;

import java.util.List;

/**
 * Rows of the "select destination" dialog of the search page, one per candidate place (Poi2):
 * its name and, when known, its address.
 */
final class PoiListAdapter extends ArrayAdapter {

    final PoiSearchFragment owner;

    PoiListAdapter(PoiSearchFragment owner, List pois) {
        super(owner.activity, R.layout.poi_alternative_list_item, pois);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to offer. A recycled row
            // keeps its layout and only gets new texts below.
            convertView = owner.activity.getLayoutInflater().inflate(R.layout.poi_alternative_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name_txv);
        TextView addressView = (TextView) convertView.findViewById(R.id.value_tv);
        Poi2 poi = (Poi2) getItem(position);
        nameView.setText(poi.getName());
        BasePanel.setTextOrHide(addressView, poi.getAddress());
        return convertView;
    }
}
