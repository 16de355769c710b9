/*
 * Keeps the guide screen's page indicator in step with the pager. When a page is selected,
 * DialogUtil.setIndicator receives the activity's indicator container, the selected position, and
 * the focused and normal guide drawables; the scroll callbacks do nothing.
 */
package com.mirora;

import android.support.v4.view.ViewPager;

import com.mirora.android.app.TKActivity;
import com.mirora.util.DialogUtil;

final class GuideScreenPageListener implements ViewPager.OnPageChangeListener {
    
    final GuideScreenActivity activity;
    
    GuideScreenPageListener(GuideScreenActivity guideScreenActivity) {
        activity = guideScreenActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        TKActivity tkActivity = activity.activityContext;
        DialogUtil.setIndicator(activity.indicatorContainer, position, R.drawable.sym_guide_screen_focus, R.drawable.sym_guide_screen);
    }
}
