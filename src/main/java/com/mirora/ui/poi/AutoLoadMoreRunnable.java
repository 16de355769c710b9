/*
 * Posted after a result or page entry when more pages exist; if the first row and nearly the last
 * row are both visible, it clicks the list's footer view.
 */
package com.mirora.ui.poi;

import android.view.View;

final class AutoLoadMoreRunnable implements Runnable {
    final PoiResultFragment outer;

    AutoLoadMoreRunnable(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void run() {
        if (outer.listView.getLastVisiblePosition() >= (outer.listView.getCount()-2) &&
                outer.listView.getFirstVisiblePosition() == 0) {
            View view = outer.listView.getFooterView();
            view.performClick();
        }
    }
}
