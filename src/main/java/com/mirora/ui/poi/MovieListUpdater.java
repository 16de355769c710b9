/*
 * Refreshes the movie section from the current place's movie list: it copies the list into
 * allList, puts a preview of up to three items into previewList, binds the preview through
 * adapter2 and toggles the more row.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

final class MovieListUpdater extends SectionPanel {
    final MovieSection section;

    MovieListUpdater(MovieSection moviesection, LinearLayout mSection, View mHeader) {
        super(mSection, mHeader);
        section = moviesection;
    }

    @Override
    public final void refresh() {
        if (section.currentPoi == null) {
            hide();
            return;
        }
        section.allList.clear();
        section.previewList.clear();
        List list = section.currentPoi.getDianyingList();
        int i;
        if (list == null) {
            i = 0;
        } else {
            i = list.size();
        }
        // A null or empty list hides the whole section.
        if (i == 0) {
            hide();
            return;
        }
        section.allList.addAll(list);
        // With five movies, for example, items 0 to 2 are previewed and the more row is shown;
        // three or fewer are shown in full and the more row is hidden.
        if (i > 3) {
            // preview at most three movies until "more" is tapped
            for (int j = 0; j < 3; j++) {
                section.previewList.add(section.allList.get(j));
            }

            section.moreView.setVisibility(0);
        } else {
            section.previewList.addAll(section.allList);
            section.moreView.setVisibility(8);
        }
        section.adapter2.setItems(section.previewList);
        section.updateItemBackgrounds(section.previewList.size());
        show();
    }
}
