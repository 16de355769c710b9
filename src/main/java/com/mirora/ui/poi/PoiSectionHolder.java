/*
 * Base for POI detail sections built from the poi_module layout. The constructor inflates it and
 * looks up the header title, subtitle, row container and more row that subclasses fill. getItems
 * hands out the section's single SectionPanel, which a subclass must assign to adapter before that
 * call.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class PoiSectionHolder extends PoiPanelBase {
    SectionPanel adapter;
    Request item;
    List items = new ArrayList();
    View rootView;
    View headerView;
    TextView titleText;
    TextView subtitleText;
    LinearLayout listContainer;
    View moreView;
    TextView moreText;

    public PoiSectionHolder(PoiDetailPage poiDetailPage, LayoutInflater inflater) {
        detail = poiDetailPage;
        activity = poiDetailPage.activity;
        controller = activity.fragmentCache;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.poi_module, null);
        headerView = rootView.findViewById(R.id.title_view);
        titleText = (TextView) headerView.findViewById(2131099761);
        subtitleText = (TextView) headerView.findViewById(2131100292);
        listContainer = (LinearLayout) rootView.findViewById(R.id.list_view);
        moreView = rootView.findViewById(R.id.more);
        moreText = (TextView) moreView.findViewById(R.id.tv);
    }

    /**
     * Does nothing here; PoiRecommendHolder overrides it.
     */
    @Override
    public void onTaskFinished(ShareTask shareTask) {
    }

    @Override
    public final void onTaskCancelled(ShareTask task) {
    }

    @Override
    public final List getItems() {
        // Each call clears and refills the same list, so a list returned earlier changes along
        // with it.
        items.clear();
        items.add(adapter);
        return items;
    }
}
