/*
 * Pager fragment that shows a list of Deal entries through three reused DiscoverItemView pages.
 * setItems stores the list and selects a page. selectPage reports the view and binds the selected
 * entry and its neighbours into slots chosen by index modulo the slot count. enterPage resets the
 * current page once after reloadPending is set, if a user exists. commitPending resends the base
 * class's request list, and onMoreClick shows the current deal on the map.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.BaseModel;
import com.mirora.model.BaseResponse;
import com.mirora.model.Deal;
import com.mirora.model.ReportRequest;
import com.mirora.model.Request;
import com.mirora.widget.DiscoverTip;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverPagerView extends BasePagerFragment implements OnClickListener, DiscoverPageCallback {
    
    /**
     * The Deal list being paged. It is separate from super.items, which holds the Request objects
     * used by commitPending.
     */
    private List items = null;
    
    /**
     * Checked and cleared in enterPage, so each setting causes at most one reset.
     */
    boolean reloadPending = false;

    public DiscoverPagerView(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List items = new ArrayList();

        // Three views are enough for the previous, current and next pages. Because each slot is
        // index % 3, neighbours never share a view: index 4 uses slot 1, index 3 slot 0 and index
        // 5 slot 2.
        DiscoverItemView itemView = new DiscoverItemView(activity, this);
        items.add(itemView);
        itemView = new DiscoverItemView(activity, this);
        items.add(itemView);
        itemView = new DiscoverItemView(activity, this);
        items.add(itemView);
        
        pageData = new DianyingPagerAdapter(items);

        return super.createView(inflater, container, savedInstanceState);
    }
    
    @Override
    public final void init(Bundle bundle) {
        tag = "DE";
        super.init(bundle);
    }
    
    public final void selectItem(Deal deal) {
        // Searches by identity from the end of the list. A deal that is not found selects index 0,
        // and passing null to setItems keeps the current list.
        int index = 0;
        for(int i = items.size() - 1; i >= 0; i--) {
            if (deal == items.get(i)) {
                index = i;
                break;
            }
        }
        setItems(null, index, null);
    }

    public final void setItems(List items, int index, DiscoverTip discoverTip) {
        // A null list keeps the previously stored one, which lets selectItem change only the
        // index.
        if (items == null) {
            items = this.items;
        }
        this.items = items;
        final int count = items.size();
        
        showPages(count, index, discoverTip);

        selectPage(index);
        setAllVisibility(View.VISIBLE);
    }
    
    @Override
    public final void selectPage(int index) {
        super.selectPage(index);
        
        // Reports the shown entry with its page index, uid and formatted POI position under this
        // fragment's tag.
        ReportRequest.report(activity, "2", null, tag, index, ((Deal)items.get(index)).getUid(), GeoUtil.formatPosition(((Deal)items.get(index)).getPoi().getPosition()));
        
        DiscoverItemView itemView = (DiscoverItemView) pageData.items.get(index % pageData.items.size());
        itemView.bindItem((BaseModel)items.get(index), index);
        itemView.scrollToTop();
        
        // The neighbours are bound in advance so a swipe shows filled pages. Bounds checks skip
        // the missing neighbour on the first and last page.
        int pageIndex = index - 1;
        if (pageIndex >= 0) {
            itemView = (DiscoverItemView) pageData.items.get(pageIndex % pageData.items.size());
            itemView.bindItem((BaseModel)items.get(pageIndex), pageIndex);
            itemView.scrollToTop();
        }
        
        pageIndex = index + 1;
        if (pageIndex < items.size()) {
            itemView = (DiscoverItemView) pageData.items.get(pageIndex % pageData.items.size());
            itemView.bindItem((BaseModel)items.get(pageIndex), pageIndex);
            itemView.scrollToTop();
        }
        
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        backButton.setText(R.string.back);
        // The flag is copied and cleared first, so a later enterPage without a new request does
        // not reset again.
        boolean reloadPending = this.reloadPending;
        this.reloadPending = false;
        if (reloadPending && AppState.user != null) {
            DiscoverItemView itemView = (DiscoverItemView) pageData.items.get(viewPager.getCurrentItem() % pageData.items.size());
            itemView.reset();
        }
    }

    @Override
    public final boolean commitPending() {
        // pendingUpdate is cleared whether or not anything is sent. The return value tells the
        // caller whether an update was pending.
        boolean pending = pendingUpdate;
        pendingUpdate = false;
        if (pending && super.items != null) {
            Request request = (Request) super.items.get(0);
            // requests of type "8" are dropped while no user is set
            if("d".equals(request.getApiType()) && request.hasParameter("dty")
                && "8".equals(request.getParameter("dty"))  && AppState.user == null) {
                super.items = null;
            }

            if (super.items != null)
            {
                // Each request's old response is cleared before all of them are sent again.
                int count = super.items.size();
                for (int index = 0; index<count; index++) {
                    Request req = (Request) super.items.get(index);
                    req.setResponse((BaseResponse)null);
                }
                activity.sendRequests(super.items);
            }
        }
        return pending;
    }

    @Override
    public final void onMoreClick() {
        // The map title is set before super.onMoreClick. The map then gets a one-item list holding
        // only the current deal, at index 0.
        dataHub.getResultMapFragment().setTitle(getString(R.string.switch_full_view), "DF");
        super.onMoreClick();
        Deal entry = (Deal) items.get(viewPager.getCurrentItem());
        List deals = new ArrayList();
        deals.add(entry);
        MapOverlayHelper.showItems(activity, deals, 0);
    }
}
