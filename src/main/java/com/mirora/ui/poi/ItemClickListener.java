/*
 * Handles taps on result rows. A row whose id indexes a POI logs the tap, switches view and hands
 * that POI with its index to the search page. A tap outside the POIs opens the same view as the
 * confirm button, but only once no further page is pending.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Poi2;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final PoiResultFragment outer;

    ItemClickListener(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The adapter row id, not the list position, indexes poiList, so any id outside 0..size-1
        // falls to the else branch.
        int index = (int)id;
        if (index >= 0 && index < outer.poiList.size()) {
            Poi2 poi = (Poi2)outer.poiList.get(index);
            if (poi != null) {
                outer.cache.logFields(outer.tag + "ZG", index, poi.getUUID(), poi.getName());
                outer.activity.showView(5);
                outer.dataHub.getPoiSearchPage().showPoiWithSource(poi, index);
            }
        } else if (position > 0 && outer.listView.isFooterSpringback() == false) {
            outer.cache.logFields(outer.tag + "BA");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(outer.keyword)) {
                intent.putExtra("input_text", outer.keyword);
            }
            outer.activity.showView(2131099688, intent);
        }
    }
}
