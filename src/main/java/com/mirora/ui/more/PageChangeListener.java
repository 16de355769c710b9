/*
 * Turns a page selection in the favourites pager into a tab switch on the owning fragment, which
 * does the reloading; the scroll and scroll-state callbacks are left empty.
 */
package com.mirora.ui.more;

import android.support.v4.view.ViewPager;

import com.a.a.render.Overlay2;

/**
 * Page changes of the favourites pager: page 0 is the shop tab, page 1 the other favourites.
 * Selecting a page switches the tab, which reloads and redraws its list.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final FavoriteListFragment owner;

    PageChangeListener(FavoriteListFragment favoriteListFragment) {
        owner = favoriteListFragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Any position other than 0 maps to GOODS_TAB, so a third page would also show the goods
        // tab.
        owner.switchTab(position == 0 ? Overlay2.STORE_TAB : Overlay2.GOODS_TAB);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
