/*
 * Panel that keeps the map overlay and card selection across a leave and re-enter. leavePage saves
 * the current map overlay, plus the first card item when the card pager is showing this panel, and
 * enterPage shows that item and re-adds the overlay after hiding the tab bar and locking map
 * touch. Its one click target sits outside its own layout, in the activity's panel container, and
 * opens the nearby-POI page for the current query. clearOverlay puts the saved overlay back on the
 * map and forgets both saved values.
 */
package com.mirora.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mirora.R;
import com.mirora.Sphinx;

public final class DetailPanel extends BasePanel implements View.OnClickListener {

    private Overlay2 overlay;
    private OverlayItem selectedItem;

    public DetailPanel(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Resets the shared static flag so the next loadInitialData call sends its request again.
        requested = false;
        // Uses the inflater field set by init, which is the same one init passes in.
        contentView = this.inflater.inflate(2130903078, group, false);
        subPage = dataHub.getOrCreateInfoView();

        findViews();
        bindListeners();

        return contentView;
    }

    @Override
    public final void init(Bundle bundle) {
        super.init(bundle);
        tag = "AA";
    }

    @Override
    protected final void bindListeners() {
        // The listener goes on a button in the panel container's first child, not in contentView.
        // Without a super call, no touch listener is set on this panel.
        this.activity.getPanelContainer().getChildAt(0).findViewById(R.id.findTravelButton).setOnClickListener(this);
    }

    @Override
    public final void leavePage() {
        // Saved here so enterPage can re-add the overlay after super.enterPage and resetMapState.
        overlay = activity.getMapView().getCurrentOverlay();

        DiscoverCardPager cardPager = dataHub.getSettingsPage();
        Overlay2 cardOverlay = cardPager.getCardList();
        
        // The first card item is kept only when the card pager is the current panel, its index
        // equals this panel's id and it has a card overlay; otherwise the selection is cleared.
        if (activity.getCurrentPanel() == cardPager && cardPager.getIndex() == getId() && cardOverlay != null) {
            selectedItem = cardOverlay.getItem(0);
        } else {
            selectedItem = null;
        }
        this.activity.getSearchBar().setVisibility(GONE);
        super.leavePage();
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        actionButton.setVisibility(View.GONE);
        activity.clearPageStack();
        subPage = dataHub.getOrCreateInfoView();

        activity.popPanel(this);
        activity.getMapView().setTouchEnabled(false);
        this.activity.getTabBar().setVisibility(View.INVISIBLE);
        this.activity.getMenuButton().setVisibility(View.VISIBLE);
        this.activity.getRightButton().setVisibility(View.INVISIBLE);
        activity.getBottomBar().setVisibility(View.VISIBLE);

        activity.resetMapState();

        // Any exception while showing the item or re-adding the overlay ends enterPage silently,
        // after the bars and map touch have already been set.
        try {
            activity.showItemInView(getId(), selectedItem);
            
            if(overlay != null) {
                activity.getMapView().addOverlay(overlay);
            }
        } catch(Exception arg1) {
            return;
        }
    }

    /**
     * The saved overlay is added back to the map before both saved values are dropped, so a later
     * enterPage restores nothing.
     */
    public final void clearOverlay() {
        if(overlay != null) {
            activity.getMapView().addOverlay(overlay);
        }
        overlay = null;
        selectedItem = null;
    }

    @Override
    public final void onClick(View arg0) {
        cache.logFields(tag + "YI");
        subPage = dataHub.getOrCreateInfoView();
        dataHub.getPoiNearbyPage().open(activity.getCurrentQuery(), null, 0);
        activity.showView(35);
    }
}
