/*
 * Switches the review section from its short text to the full text on a tap; nothing here switches
 * it back, only the next setPoi does.
 */
package com.mirora.ui.poi;

import android.view.View;

final class ReviewExpandListener implements View.OnClickListener {
    final PoiReviewHolder holder;

    ReviewExpandListener(PoiReviewHolder poiReviewHolder) {
        this.holder = poiReviewHolder;
    }

    @Override
    public final void onClick(View v) {
        this.holder.summaryText.setVisibility(View.GONE);
        this.holder.expandedText.setVisibility(View.VISIBLE);
    }
}
