/*
 * Pages through a list of CinemaInfo items using three DiscoverDetailView page views that are
 * reused in turn. setItems stores the list, sizes the pager through showPages and selects a
 * position. selectPage reports the viewed cinema and binds the selected item and its two
 * neighbours to the views at their positions modulo 3. leavePage saves the right button's
 * visibility and enterPage puts it back.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.BaseModel;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Poi2;
import com.mirora.model.ReportRequest;
import com.mirora.widget.DiscoverTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院详情分页
 */
public final class CinemaPagerFragment extends BasePagerFragment implements DiscoverPageCallback {
    
    /**
     * The cinema list from setItems. selectPage and onMoreClick index it by pager position, so
     * setItems must run before either.
     */
    List items;

    int savedButtonVisibility;
    
    public CinemaPagerFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater layoutinflater,
    		ViewGroup viewgroup, Bundle bundle) {
        // -1 means no visibility is saved. enterPage restores only values of 0 or above.
        savedButtonVisibility = -1;
        
        // Three views cover the selected page and its two neighbours; selectPage maps position p
        // to view p % 3.
        List data = new ArrayList();
        data.add(new DiscoverDetailView(activity, this));
        data.add(new DiscoverDetailView(activity, this));
        data.add(new DiscoverDetailView(activity, this));
        pageData = new DianyingPagerAdapter(data);
        return super.createView(layoutinflater, viewgroup, bundle);
    }
    
    @Override
    public final void init(Bundle bundle) {
        // Set before super.init runs.
        tag = "QB";
        super.init(bundle);
    }
    
    /**
     * 设置列表
     */
    public final void setItems(List list, int position, DiscoverTip tip) {
        // A null list reuses the stored one, so the pager is rebuilt with the previous items.
        if (list == null) {
            list = items;
        }
        items = list;
        showPages(items.size(), position, tip);
        selectPage(position);
        setAllVisibility(View.VISIBLE);
    }
    
    @Override
    public final void selectPage(int position) {
        super.selectPage(position);
        
        CinemaInfo cinemaInfo = (CinemaInfo) items.get(position);
        Poi2 poi = cinemaInfo.getPoi();
        // The city id is -1 when the cinema has no poi.
        ReportRequest.report(activity, "27", null , tag, position, String.valueOf(((CinemaInfo) items.get(position)).getUid()), poi == null ? -1 : GeoUtil.getCityId(poi.getPosition()));
        
        // Example: position 4 binds item 4 to view 1, item 3 to view 0 and item 5 to view 2, so
        // the three items never share a view.
        DiscoverDetailView createYanchuDetailView = (DiscoverDetailView) pageData.items.get(position % pageData.items.size());
        createYanchuDetailView.bindItem((BaseModel) items.get(position), position);
        createYanchuDetailView.scrollToTop();
        
        // A neighbour is bound only when its index lies inside the list; the first and last
        // positions bind two views.
        if (position - 1 >= 0) {
            final DiscoverDetailView createYanchuDetailView1 = (DiscoverDetailView) pageData.items.get((position - 1) % pageData.items.size());
            createYanchuDetailView1.bindItem((BaseModel) items.get(position - 1), position - 1);
            createYanchuDetailView1.scrollToTop();
        }
        
        if (position + 1 < items.size()) {
            final DiscoverDetailView createYanchuDetailView1 = (DiscoverDetailView) pageData.items.get((position + 1) % pageData.items.size());
            createYanchuDetailView1.bindItem((BaseModel) items.get(position + 1), position + 1);
            createYanchuDetailView1.scrollToTop();
        }
    }
    
    @Override
    public final void leavePage() {
        super.leavePage();
        // Read after super.leavePage, so it is the visibility the button has once the page is
        // left.
        savedButtonVisibility = rightButton.getVisibility();
    }
    
    @Override
    public final void enterPage() {
        super.enterPage();
        
        backButton.setText(R.string.tab_label_cinema);
        if (savedButtonVisibility >= 0) {
            rightButton.setVisibility(savedButtonVisibility);
        }
    }

    @Override
    public final void onMoreClick() {
        // The result map's title is set before the view switch in super.onMoreClick.
        dataHub.getResultMapFragment().setTitle(getString(R.string.action_more), "QC");
       super.onMoreClick();
       
        // The super call switches first. Then only the poi of the cinema at
        // viewPager.getCurrentItem() is passed to showItems.
        CinemaInfo cinemaInfo = (CinemaInfo) items.get(viewPager.getCurrentItem()); 
        List poiList = new ArrayList();
        poiList.add(cinemaInfo.getPoi());
        MapOverlayHelper.showItems(activity, poiList, 0);
    }
}
