/*
 * Opens a tapped merchant row: it logs the position, shows view 5 and hands the Poi2 and its
 * position to the POI search page.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Poi2;

final class MerchantItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryListPage owner;
    
    MerchantItemClickListener(HistoryListPage page) {
      owner = page;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap on the footer yields a null item, which the null check skips.
        if (position < parent.getCount()) {
            final Poi2 merchant = (Poi2) (parent.getAdapter().getItem(position));
            if (merchant != null) {
                owner.cache.logFields(owner.tag + "ZGBC", position);
                owner.activity.showView(5);
                owner.dataHub.getPoiSearchPage().showPoiWithSource(merchant, position);
            }
        }
    }
}
