/*
 * Turns a tap on the results page's search box into a jump to the search page, carrying the
 * category page's query.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the title-bar search box while the category page shows its results (mode 1). Lifting
 * the finger opens the search page (35) with the current query, as the back button does for a
 * search that came from there; the box itself takes no input here.
 */
final class ResultTouchListener implements View.OnTouchListener {

    final PoiCategoryFragment owner;

    ResultTouchListener(PoiCategoryFragment poiCategoryFragment) {
        owner = poiCategoryFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The search page gets the query before showView brings it up.
            owner.dataHub.getPoiNearbyPage().open(owner.dataQuery, null, 0);
            owner.activity.showView(35);
        }
        // Every event is consumed, so the box never takes focus or opens a keyboard. Down and move
        // events are swallowed without effect.
        return true;
    }
}
