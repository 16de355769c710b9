/*
 * Review panel of PoiReviewHolder. refresh, called from its switchMode, hides the panel while the
 * holder has no POI and shows it once one is set.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

final class ReviewList extends SectionPanel {
    final PoiReviewHolder owner;

    ReviewList(PoiReviewHolder poiReviewHolder, LinearLayout listContainer, View panel) {
        super(listContainer, panel);
        owner = poiReviewHolder;
    }

    @Override
    public final void refresh() {
        if (owner.currentPoi == null) {
            hide();
        } else {
            show();
        }
    }
}
