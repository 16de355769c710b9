package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

final class HotelDescriptionSection extends SectionPanel {
    final HotelPanel panel;

    HotelDescriptionSection(HotelPanel hotelpanel, LinearLayout mSection, View mHeader) {
        super(mSection, mHeader);
        panel = hotelpanel;
    }

    @Override
    public final void refresh() {
        // Precondition: panel.poi is non-null.
        String s = panel.poi.getDescription();
        // With no description, fixed resource text is shown and the view ignores taps.
        if (TextUtils.isEmpty(s)) {
            s = panel.getText(2131297162);
            panel.descriptionView.setClickable(false);
        } else {
            panel.descriptionView.setClickable(true);
        }
        panel.descriptionText.setText(s);
        List list = panel.poi.getReviews();
        int i;
        if (list == null) {
            i = 0;
        } else {
            i = list.size();
        }
        panel.refreshRatings();
        // The reviews row is clickable only with at least one review; a null list counts as zero.
        if (i == 0) {
            panel.reviewsView.setClickable(false);
        } else {
            panel.reviewsView.setClickable(true);
        }
        show();
    }
}
