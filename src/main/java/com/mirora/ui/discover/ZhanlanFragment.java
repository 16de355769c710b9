/*
 * Pager fragment that shows a list of exhibition items through three recycled ZhanlanItemView
 * pages. setData stores the list, shows the page indicator and calls selectPage, which reports the
 * view under code "14". selectPage then binds the chosen item and its neighbours to the page views
 * at index position mod 3. onPush moves to page 0 and lets that page view fetch a single item by
 * the pushed id. onMoreClick shows the current item on the map.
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
import com.mirora.model.Zhanlan;
import com.mirora.widget.DiscoverTip;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 展览的容器类
 */
public final class ZhanlanFragment extends BasePagerFragment implements DiscoverPageCallback {
    
    List items;
    
    public ZhanlanFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Three views cover the current page and its two neighbours, and position % 3 keeps them
        // distinct. Example: positions 2, 3 and 4 map to views 2, 0 and 1.
        List<DiscoverItemView2> pageViews = new ArrayList<DiscoverItemView2>();
        pageViews.add(new ZhanlanItemView(activity, this));
        pageViews.add(new ZhanlanItemView(activity, this));
        pageViews.add(new ZhanlanItemView(activity, this));
        
        pageData = new DianyingPagerAdapter(pageViews);
        View view = super.createView(inflater, container, savedInstanceState);
        return view;
    }
    
    @Override
    public final void init(Bundle savedInstanceState) {
        // Assigned before super.init runs, so the base setup already sees this tag.
        tag = "DP";
        super.init(savedInstanceState);
    }
    
    public final void onPush(PushMessage message) {
        // Setting the page to 0 makes the view at index 0 the one that sends the push request and
        // receives its response.
        currentPage = 0;
        ((ZhanlanItemView)pageData.items.get(currentPage % pageData.items.size())).loadFromPush(message);
    }
    
    public final void showItem(Zhanlan item) {
        // Backward identity search for the item. An absent item leaves -1, which is clamped to
        // page 0. Example: with four items and the target at index 3, the loop stops immediately
        // at 3.
        int selection = items.size() - 1;
        for(; selection >= 0; selection--) {
            if (item == items.get(selection)) {
                break;
            }
        }
        selection = selection < 0 ? 0 : selection;
        // A null list keeps the stored items, so only the selection changes.
        setData(null, selection, null);
    }
    
    public final void setData(List items, int selection, DiscoverTip discoverTip) {
        // A null list means reuse the current one. This is the path showItem takes.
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
        ReportRequest.report(activity, "14", null, tag, position, ((Zhanlan) items.get(position)).getUid(), GeoUtil.formatPosition(((Zhanlan) items.get(position)).getPosition()));
        
            // Binds the current item, then the previous and next items when they exist, scrolling
            // each bound view to the top and re-applying its image. Example: with 3 items at
            // position 2, views 2 and 1 get items 2 and 1.
            ZhanlanItemView dianyingItemView = (ZhanlanItemView) pageData.items.get(position % 
                    pageData.items.size());
            BaseModel item = (BaseModel)items.get(position);
            dianyingItemView.bindItem(item, position);
            dianyingItemView.scrollToTop();
            
            // Skipped on the first page.
            if (position - 1 >= 0) {
                dianyingItemView = (ZhanlanItemView) pageData.items.get((position - 1) % 
                        pageData.items.size());
                item = (BaseModel)items.get(position - 1);
                dianyingItemView.bindItem(item, position - 1);
                dianyingItemView.scrollToTop();
            }
            // Skipped on the last page.
            if (position + 1 < items.size()) {
                dianyingItemView = (ZhanlanItemView) pageData.items.get((position + 1) % 
                        pageData.items.size());
                item = (BaseModel)items.get(position + 1);
                dianyingItemView.bindItem(item, position + 1);
                dianyingItemView.scrollToTop();
            }
        
    }
    
    @Override
    public final void enterPage() {
        super.enterPage();
        // Runs after the base entry logic so the exhibition title is the one that ends up on the
        // back button.
        backButton.setText(R.string.discover_zhanlan);
    }
    
    /**
     * 点击某个展览弹出的更多框中的内容
     */
    @Override
    public final void onMoreClick() {
        // Sets the result-map title and its tag first, then runs the base handling, then shows
        // only the current item on the map, starting at index 0.
        dataHub.getResultMapFragment().setTitle(getString(R.string.report_pv_tip_zhanlan_list), 
                "DQ");
        super.onMoreClick();
        // The pager's current index maps directly into items, the same indexing that selectPage
        // uses.
        Zhanlan item = (Zhanlan)items.get(viewPager.getCurrentItem());
        List items = new ArrayList();
        items.add(item);
        MapOverlayHelper.showItems(activity, items, 0);
    }
    
}
