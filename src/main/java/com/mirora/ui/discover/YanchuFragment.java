/*
 * Pager fragment that shows a list of performance items through three recycled YanchuItemView
 * pages. setData stores the list, shows the page indicator and calls selectPage. selectPage
 * reports the view and binds the chosen item and its neighbours to the page views at index
 * position mod 3. onPush moves to page 0 and lets that page view fetch a single item by the pushed
 * id; the view's response then calls setData with a one-item list. onMoreClick shows the current
 * item on the map.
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
import com.mirora.model.PushMessage;
import com.mirora.model.ReportRequest;
import com.mirora.model.Yanchu;
import com.mirora.widget.DiscoverTip;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 演出的容器类
 */
public final class YanchuFragment extends BasePagerFragment implements DiscoverPageCallback {
    
    List items;
    
    public YanchuFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Three views suffice because only the current page and its two neighbours are bound at a
        // time, and position % 3 gives each of them a distinct view. Example: positions 4, 5 and 6
        // map to views 1, 2 and 0.
        List<DiscoverItemView2> pageViews = new ArrayList<DiscoverItemView2>();
        pageViews.add(new YanchuItemView(activity, this));
        pageViews.add(new YanchuItemView(activity, this));
        pageViews.add(new YanchuItemView(activity, this));
        
        pageData = new DianyingPagerAdapter(pageViews);
        View view = super.createView(inflater, container, savedInstanceState);
        return view;
    }
    
    @Override
    public final void init(Bundle savedInstanceState) {
        // Assigned before super.init runs, so the base setup already sees this tag.
        tag = "DL";
        super.init(savedInstanceState);
    }
    
    public final void onPush(PushMessage message) {
        // Setting the page to 0 makes the view at index 0 the one that sends the push request and
        // later receives its response.
        currentPage = 0;
        ((YanchuItemView)pageData.items.get(currentPage % pageData.items.size())).loadFromPush(message);
    }

    public final void showItem(Yanchu item) {
        // Scans backwards for the same object by identity. When the item is absent, the loop ends
        // at -1, which is clamped to the first page. Example: with three items and the target at
        // index 1, selection stops at 1.
        int selection = items.size() - 1;
        for(; selection >= 0; selection--) {
            if (item == items.get(selection)) {
                break;
            }
        }
        selection = selection < 0 ? 0 : selection;
        // Passing null keeps the stored list, so only the selection changes.
        setData(null, selection, null);
    }
    
    public final void setData(List items, int selection, DiscoverTip discoverTip) {
        // A null list means reuse the current one. This is how showItem reselects within the same
        // data.
        if (items == null) {
            items = this.items;
        }
        this.items = items;
        
        // 显示对应的页面指示器，如果是可滑动的，那么加载对应的数据
        showPages(items.size(), selection, discoverTip);
        
        // Binds the page views before all areas are made visible again. loadFromPush hid them.
        selectPage(selection);
        
        // 显示所有区域
        setAllVisibility(View.VISIBLE);
    }

    @Override
    public final void selectPage(int position) {
        super.selectPage(position);
        // 上报统计
        ReportRequest.report(activity, "13", null, tag, position, ((Yanchu) items.get(position)).getUid(), GeoUtil.formatPosition(((Yanchu) items.get(position)).getPosition()));
        
            // Binds the current item, then the previous and next items when they exist, so swiping
            // either way shows a filled page. Each bound view is scrolled to the top and its image
            // re-applied. Example: with 5 items at position 0, views 0 and 1 get items 0 and 1.
            YanchuItemView dianyingItemView = (YanchuItemView) pageData.items.get(position % 
                    pageData.items.size());
            BaseModel item = (BaseModel)items.get(position);
            dianyingItemView.bindItem(item, position);
            dianyingItemView.scrollToTop();
            
            // Skipped on the first page.
            if (position - 1 >= 0) {
                dianyingItemView = (YanchuItemView) pageData.items.get((position - 1) % 
                        pageData.items.size());
                item = (BaseModel)items.get(position - 1);
                dianyingItemView.bindItem(item, position - 1);
                dianyingItemView.scrollToTop();
            }
            // Skipped on the last page.
            if (position + 1 < items.size()) {
                dianyingItemView = (YanchuItemView) pageData.items.get((position + 1) % 
                        pageData.items.size());
                item = (BaseModel)items.get(position + 1);
                dianyingItemView.bindItem(item, position + 1);
                dianyingItemView.scrollToTop();
            }
        
    }
    
    @Override
    public final void enterPage() {
        super.enterPage();
        // Runs after the base entry logic so the performance title is the one that ends up on the
        // back button.
        backButton.setText(R.string.discover_yanchu);
    }
    
    /**
     * 点击某个演出弹出的更多框中的内容
     */
    @Override
    public final void onMoreClick() {
        // Sets the result-map title and its tag first, then runs the base handling, then shows
        // only the current item on the map, starting at index 0.
        dataHub.getResultMapFragment().setTitle(getString(R.string.report_pv_tip_yanchu_list), 
                "DM");
        super.onMoreClick();
        // The pager's current index maps directly into items, the same indexing that selectPage
        // uses.
        Yanchu item = (Yanchu)items.get(viewPager.getCurrentItem());
        List items = new ArrayList();
        items.add(item);
        MapOverlayHelper.showItems(activity, items, 0);
    }
    
}
