/*
 * Scroll listener for the stop list. onScroll ignores its arguments. A scroll-state change only
 * reads the holder of the last touched row.
 */
package com.mirora.ui.traffic;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {

    final BusLineResultFragment fragment;
    
    ScrollStateListener(BusLineResultFragment busLineResultFragment) {
        this.fragment = busLineResultFragment;
    }
    
    @Override
    public final void onScroll(AbsListView view, int i, int j, int k) {
        
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // resultAdapter stays null until a row sees ACTION_DOWN, so nothing is read before the
        // first touch.
        if(fragment.resultAdapter != null) {
            // The tag is the ViewHolder2 that TrafficAdapter attaches to each row view.
            ViewHolder2 viewholder = (ViewHolder2) fragment.resultAdapter.getTag();
            int j = fragment.selectedIndex;
            int position = viewholder.position;//当前item position
        }
    }
}
