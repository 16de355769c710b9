/*
 * Handles taps on a shop row's two action views: the gouwudianping view logs the tag plus "ZX" and
 * opens address actions for the item as a map point; the share view logs the tag plus "ZY" and
 * dials the number held in the telephone view's content description.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi2;
import com.mirora.model.PoiSummary;
import com.mirora.util.DialogUtil;

final class PoiItemClickListener implements View.OnClickListener {
    final PoiAdapter adapter;
    final PoiSummary item;
    /**
     * Holds the row's telephone view, as PoiAdapter passes it.
     */
    final TextView nameView;
    
    PoiItemClickListener(PoiAdapter adapter, PoiSummary poiSummary, TextView nameView) {
        this.adapter = adapter;
        this.item = poiSummary;
        this.nameView = nameView;
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gouwudianping) {
            adapter.outer.cache.logFields(adapter.outer.tag + "ZX");
            Poi2 poi = item.toPoi(7);
            DialogUtil.showAddressActions(adapter.outer.activity, poi, adapter.outer.tag);
        } else if (id == R.id.share){
            adapter.outer.cache.logFields(adapter.outer.tag + "ZY");
            DialogUtil.callPhone(adapter.outer.activity, nameView.getContentDescription().toString());
        }
    }
}
