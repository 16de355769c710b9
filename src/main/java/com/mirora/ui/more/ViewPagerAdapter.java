/*
 * Serves pages straight from a list of views: each page's key object is the view itself, which is
 * why isViewFromObject is an identity check.
 */
package com.mirora.ui.more;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views (the two list pages of the favourites and history
 * screens). Each page is added to the pager when it is needed and removed when it is dropped.
 */
final class ViewPagerAdapter extends PagerAdapter {

    final List<View> views;

    ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public final int getCount() {
        // The page count follows the list's size at the moment of the call.
        return views.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // addView throws if the view still has a parent, so each page must be detached when it is
        // dropped, which destroyItem does.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
