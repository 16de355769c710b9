/*
 * Filters the current place's PoiTags down to types 13, 14 and 22, binds them through the
 * section's adapter3 and shows the section. It hides the section when there is no current place or
 * no matching tag.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.model.PoiTag;

import java.util.LinkedList;
import java.util.List;

final class ShowListUpdater extends SectionPanel {
    final ShowSection section;

    ShowListUpdater(ShowSection showsection, LinearLayout mSection, View mHeader) {
        super(mSection, mHeader);
        section = showsection;
    }

    @Override
    public final void refresh() {
        if (section.currentPoi == null) {
            hide();
            return;
        }
        List list = section.currentPoi.getPoiTags();
        List list1 = new LinkedList();
        for (int i = 0; i < list.size(); i++) {
            PoiTag potitag = (PoiTag)list.get(i);
            String s = potitag.getType();
            if ("13".equals(s) || "14".equals(s) || "22".equals(s)) {
                list1.add(potitag);
            }
        }

        int j = list1.size();
        if (j == 0) {
            hide();
            return;
        } else {
            section.adapter3.setItems(list1);
            // Backgrounds are applied after setItems by reading each row back with getItemView;
            // the last index, 2 for three tags, gets a different resource from the rest.
            for (int k = 0; k < j; k++) {
                View view = section.adapter3.getItemView(k);
                if (k == j - 1) {
                    view.setBackgroundResource(2130838206);
                } else {
                    view.setBackgroundResource(2130838215);
                }
            }
            show();
            return;
        }
    }
}
