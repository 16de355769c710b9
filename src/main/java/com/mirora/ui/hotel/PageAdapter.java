package com.mirora.ui.hotel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

final class PageAdapter extends android.support.v4.view.i {
    
    final HotelSearchFragment owner;
    
    PageAdapter(HotelSearchFragment hotelSearchFragment) {
        owner = hotelSearchFragment;
    }

    public final int a() {
        return owner.pageViews.size();
    }

    public final int a(Object obj) {
        return super.a(obj);
    }

    public final Object a(ViewGroup container, int position) {
        // Returns the view itself as the page key, so the view-to-key check below is by identity.
        container.addView((View)owner.pageViews.get(position));
        return owner.pageViews.get(position);
    }

    public final boolean a(View view, Object o) {
        return view == o;
    }

    /**
     * Removes the stored view; the page views stay in pageViews and are reused.
     */
    public final void b(View arg0, int position) {
        ((ViewPager)arg0).removeView((View)owner.pageViews.get(position));
    }
    
    
}
