/*
 * Expand-button listener for DiscoverDetailView that hides the button and shows the summary view.
 * Each bindItem reverses this swap.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.view.View.OnClickListener;

final class ExpandClickListener implements OnClickListener {

    final DiscoverDetailView view;
    
    ExpandClickListener(DiscoverDetailView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.moreButton.setVisibility(View.GONE);
        view.summaryView.setVisibility(View.VISIBLE);
    }

}
