/*
 * Shows a POI's review summary panel. setPoi fills the title and short text from the POI's
 * CinemaInfo, ReviewExpandListener swaps the short text for the full one, and ReviewQueryListener
 * opens the complete review list. ReviewList, the panel's only item, is shown or hidden by
 * switchMode depending on whether a POI is set.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Poi2;

import java.util.LinkedList;
import java.util.List;

public final class PoiReviewHolder extends PoiPanelBase {
    private View rootView;
    TextView summaryText;
    TextView expandedText;
    private TextView titleText;
    private TextView expandButton;
    private ReviewList reviewList;
    private List items = new LinkedList();

    public PoiReviewHolder(PoiDetailPage poiDetailPage, LayoutInflater inflater) {
        detail = poiDetailPage;
        activity = poiDetailPage.activity;
        controller = activity.fragmentCache;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.poi_module_review, null);
        titleText = (TextView) rootView.findViewById(2131100273);
        summaryText = (TextView) rootView.findViewById(2131100275);
        expandedText = (TextView) rootView.findViewById(R.id.detail);
        expandButton = (TextView) rootView.findViewById(2131100277);
        expandButton.setOnClickListener(new ReviewQueryListener(this));
        summaryText.setOnClickListener(new ReviewExpandListener(this));
        reviewList = new ReviewList(this, poiDetailPage.topTagContainer, rootView);
    }

    @Override
    public final void onTaskFinished(ShareTask shareTask) {
    }

    @Override
    public final void onTaskCancelled(ShareTask task) {
    }

    @Override
    public final void setPoi(Poi2 poi) {
        super.setPoi(poi);
        // With no POI, the views keep whatever they showed before.
        if (currentPoi != null) {
            CinemaInfo cinemaInfo = currentPoi.getCinemaInfo();
            if (cinemaInfo != null) {
                titleText.setText(cinemaInfo.getTitle());
                summaryText.setText(cinemaInfo.getSubtitle());
                summaryText.setVisibility(View.VISIBLE);
                // Both views hold the same subtitle; the expanded one stays hidden until the
                // summary is tapped.
                expandedText.setText(cinemaInfo.getSubtitle());
                expandedText.setVisibility(View.GONE);
                // The button to the full list appears only when getCount() is above one; for
                // example, a count of 1 hides it.
                if (cinemaInfo.getCount() > 1) {
                    expandButton.setVisibility(View.VISIBLE);
                } else {
                    expandButton.setVisibility(View.GONE);
                }
            } else {
                // Without CinemaInfo, the title and texts keep their old values and only the
                // button is hidden.
                expandButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void switchMode(int mode) {
        reviewList.refresh();
    }

    @Override
    public final List getItems() {
        // The same list is cleared and refilled on each call.
        items.clear();
        items.add(reviewList);
        return items;
    }
}
