/*
 * Page change listener for the search pager: on each page selection it moves the page indicator to
 * the new index and logs that index under the panel tag plus ZF. Scroll callbacks do nothing.
 */
package com.mirora.ui.hotel;

import android.support.v4.view.ViewPager;
import com.mirora.Sphinx;
import com.mirora.util.DialogUtil;

final class ResultPageListener implements ViewPager.OnPageChangeListener {
    
    final HotelSearchFragment owner;
    
    ResultPageListener(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    @Override
    public final void onPageSelected(int id) {
        Sphinx sphinx = owner.activity;
        DialogUtil.setIndicator(owner.pageIndicator, id);
        owner.cache.logFields(owner.tag + "ZF", id);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int i, float offset, int j) {
    }
}
