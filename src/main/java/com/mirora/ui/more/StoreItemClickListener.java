/*
 * Logs the tapped position, switches the activity to view 5, and hands the Poi2 with its position
 * to the POI search page.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Poi2;

/**
 * Tap on a row of the favourites shop tab: opens the shop's detail page (5). The footer row has
 * no item, so tapping it does nothing.
 */
final class StoreItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteListFragment owner;

    StoreItemClickListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The position check and the null check together keep a footer row or a missing item from
        // being opened.
        if (position < adapterView.getCount()) {
            Poi2 poi = (Poi2) adapterView.getAdapter().getItem(position);
            if (poi != null) {
                owner.cache.logFields(owner.tag + "ZGBC", Integer.valueOf(position));
                // The view is switched before the POI is handed over to the search page.
                owner.activity.showView(5);
                owner.dataHub.getPoiSearchPage().showPoiWithSource(poi, position);
            }
        }
    }
}
