/*
 * Hides the detail page's flash view with GONE once its animation ends, so it no longer takes
 * layout space; the start and repeat callbacks do nothing.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener of the detail page's flash animation (the favourite / want-go mark shown by
 * showFlashIcon): when the animation ends the mark icon collapses out of sight again.
 */
final class CollapseAnimationListener implements Animation.AnimationListener {

    final PoiDetailPage page;

    CollapseAnimationListener(PoiDetailPage poiDetailPage) {
        page = poiDetailPage;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // For a repeating animation this runs only once, after the last repeat has ended.
        page.flashView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
