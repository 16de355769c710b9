/*
 * Pager adapter over HotelSearchFragment.pageViews, where each page object is the View itself.
 * instantiateItem adds the view at that index and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the view again. The page count follows pageViews.size(), which
 * is two after findViews.
 */
package com.mirora.ui.hotel;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

final class PageAdapter extends PagerAdapter {
    
    final HotelSearchFragment owner;
    
    PageAdapter(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    @Override
    public final int getCount() {
        return owner.pageViews.size();
    }

    @Override
    public final int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView((View)owner.pageViews.get(position));
        return owner.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public final void destroyItem(View arg0, int position, Object object) {
        ((ViewPager)arg0).removeView((View)owner.pageViews.get(position));
    }
    
    
}
