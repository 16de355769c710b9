/*
 * Expands the movie list from its preview to the full allList after logging the tap. The more row
 * is hidden before updateItemBackgrounds runs, because that method checks its visibility to give
 * the last row the closing background.
 */
package com.mirora.ui.poi;

import android.view.View;

final class MovieMoreClickListener implements android.view.View.OnClickListener {
    final MovieSection section;

    MovieMoreClickListener(MovieSection moviesection) {
        section = moviesection;
    }

    @Override
    public final void onClick(View view) {
        section.detail.cache.logFields((new StringBuilder(String.valueOf(section.detail.tag))).append("BP").toString());
        section.adapter2.setItems(section.allList);
        section.moreView.setVisibility(8);
        section.updateItemBackgrounds(section.allList.size());
    }
}
