/*
 * Pager adapter for the guide screen. It takes its page count from the activity's pageCount field
 * and its page views from GuideScreenActivity.getPageView, adds each page to the pager at full
 * size, and removes it again by position.
 */
package com.mirora;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class GuideScreenPagerAdapter extends PagerAdapter {
    
    final GuideScreenActivity activity;
    
    public GuideScreenPagerAdapter(GuideScreenActivity guideScreenActivity) {
        activity = guideScreenActivity;
    }

    @Override
    public final int getCount() {
        return activity.pageCount;
    }
    
    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
    
    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * isViewFromObject compares by identity, and the view returned, the view added and the view
     * removed come from separate getPageView calls. This relies on getPageView returning the same
     * View for a given position.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View convertView = GuideScreenActivity.getPageView(activity, position);
        View v = GuideScreenActivity.getPageView(activity, position);
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        container.addView(v, params);
        return convertView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(GuideScreenActivity.getPageView(activity, position));
    }

}
