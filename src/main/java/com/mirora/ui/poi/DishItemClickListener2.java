/*
 * Opens the POI map page for a tapped dish row, after logging the tapped position.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.PoiImageModel;

final class DishItemClickListener2 implements AdapterView.OnItemClickListener {

    final PoiDishFragment owner;

    DishItemClickListener2(PoiDishFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
        // Positions at or beyond the adapter count are ignored, as is a null item. The map page
        // receives the whole dishes list and the tapped position, not just the item.
        if (position < adapterview.getCount()) {
            owner.cache.logFields((new StringBuilder()).append(owner.tag).append("ZG").toString(), Integer.valueOf(position));
            PoiImageModel dish = (PoiImageModel)adapterview.getAdapter().getItem(position);
            if (dish != null) {
                owner.activity.showView(13);
                owner.dataHub.getPoiMapPage().bindItems(owner.dishes, position);
            }
        }
    }
}
