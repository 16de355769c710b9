/*
 * Refreshes the hotel panel's description and photo area from the current place: it fills the
 * description text, sets which rows accept taps, updates the panel header and shows the section.
 */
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
        // Precondition: panel.currentPoi is non-null.
        String s = panel.currentPoi.getDescription();
        // An empty or null description falls back to a fixed resource text, and only a real
        // description leaves the detail row clickable.
        if (TextUtils.isEmpty(s)) {
            s = panel.getText(2131297162);
            panel.detailRow.setClickable(false);
        } else {
            panel.detailRow.setClickable(true);
        }
        panel.descriptionText.setText(s);
        List list = panel.currentPoi.getGallery().getImages();
        int i;
        // A null image list counts as zero images.
        if (list == null) {
            i = 0;
        } else {
            i = list.size();
        }
        panel.updateHeader();
        // The photo is clickable only with at least one image; a null list counts as zero.
        if (i == 0) {
            panel.photoView.setClickable(false);
        } else {
            panel.photoView.setClickable(true);
        }
        show();
    }
}
