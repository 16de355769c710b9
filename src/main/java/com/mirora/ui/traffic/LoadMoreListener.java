/*
 * On a springback at the footer, not the header, loads the next page while fewer lines are loaded
 * than the current result's total. For example, 20 of 45 loads more, and 45 of 45 does nothing.
 */
package com.mirora.ui.traffic;

import com.mirora.widget.SpringbackListener;

final class LoadMoreListener implements SpringbackListener {

    final BusLineResultFragment fragment;
    
    LoadMoreListener(BusLineResultFragment busLineResultFragment) {
        this.fragment = busLineResultFragment;
    }
    
    @Override
    public final void onSpringback(boolean isHeader) {
        if ((!isHeader) && fragment.lines.size() < fragment.currentResult.getTotal()) {
        	BusLineResultFragment.loadNextPage(fragment);
        }
    }
}
