/*
 * Maps the history pager's selected page onto the owning page's tab switch; the two scroll
 * callbacks are left empty and do nothing.
 */
package com.mirora.ui.more;

import android.support.v4.view.ViewPager;

import com.a.a.render.Overlay2;

/**
 * Page changes of the history pager: page 0 is the merchant tab, page 1 the route and bus-line
 * history. Selecting a page switches the tab.
 */
final class PagerChangeListener implements ViewPager.OnPageChangeListener {

    final HistoryListPage owner;

    PagerChangeListener(HistoryListPage page) {
        owner = page;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Position 0 picks TAB_MERCHANT and every other position picks TAB_HISTORY.
        owner.switchTab(position == 0 ? Overlay2.TAB_MERCHANT : Overlay2.TAB_HISTORY);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
