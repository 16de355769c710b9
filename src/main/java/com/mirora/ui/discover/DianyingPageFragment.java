/*
 * Hosts the movie pager. Three DianyingCardView instances serve every position through position
 * modulo three, and selectPage binds the selected item and its neighbours so adjacent pages are
 * ready when swiped. setDianyings installs a list or reuses the current one and shows the pages;
 * selectDianying picks an index, and sendPush hands a push message to the first card. Each
 * selection reports the item's uid and formatted position.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.Sphinx;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapOverlayHelper;
import com.mirora.model.BaseModel;
import com.mirora.model.Dianying;
import com.mirora.model.PushMessage;
import com.mirora.model.ReportRequest;
import com.mirora.widget.DiscoverTip;

import java.util.ArrayList;
import java.util.List;

public final class DianyingPageFragment extends BasePagerFragment implements DiscoverPageCallback {
    /**
     * Read by selectPage and onMoreClick. It must be non-null before selectDianying or
     * setDianyings(null, ...) runs.
     */
    List dianyingList;

    public DianyingPageFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Three cards are enough to bind positions p-1, p and p+1 to distinct views: for p = 4
        // these are cards 0, 1 and 2.
        List views = new ArrayList();
        views.add(new DianyingCardView(activity, this));
        views.add(new DianyingCardView(activity, this));
        views.add(new DianyingCardView(activity, this));
        pageData = new DianyingPagerAdapter(views);
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public final void init(Bundle savedInstanceState) {
        tag = "DS";
        super.init(savedInstanceState);
    }

    public final void selectDianying(Dianying dianying) {
        // Searches from the end by identity. An item not in the list falls back to index 0.
        int i;
        for (i = this.dianyingList.size() - 1; i >= 0; i--) {
            if (dianying == this.dianyingList.get(i)) {
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        setDianyings(null, i, null);
    }

    public final void sendPush(PushMessage message) {
        // Resetting currentPage to 0 means card 0 handles the reply and onResponse stores its
        // result for page 0.
        currentPage = 0;
        ((DianyingCardView)((DiscoverItemView2)pageData.items.get(currentPage % pageData.items.size()))).sendPushReply(message);
    }

    public final void setDianyings(List info, int index, DiscoverTip tipView) {
        // A null list keeps the previous one, which selectDianying relies on.
        if (info == null) {
            info = dianyingList;
        }
        dianyingList = info;
        showPages(info.size(), index, tipView);
        selectPage(index);
        setAllVisibility(0);
    }

    @Override
    public final void selectPage(int position) {
        super.selectPage(position);
        // position must lie within dianyingList, and each item needs a Yingxun for the reported
        // position.
        ReportRequest.report(activity, "4", null, tag, position, ((Dianying)dianyingList.get(position)).getUid(), GeoUtil.formatPosition(((Dianying)dianyingList.get(position)).getYingxun().getPosition()));
        DianyingCardView card = (DianyingCardView)((DiscoverItemView2)pageData.items.get(position % pageData.items.size()));
        card.bindItem((BaseModel)dianyingList.get(position), position);
        card.scrollToTop();
        // Neighbours are rebound too; bindItem skips any card that already holds the same item.
        if (position - 1 >= 0) {
            card = (DianyingCardView)((DiscoverItemView2)pageData.items.get((position - 1)%pageData.items.size()));
            card.bindItem((BaseModel)dianyingList.get(position - 1), position - 1);
            card.scrollToTop();
        }
        if (position + 1 < dianyingList.size()) {
            card = (DianyingCardView)((DiscoverItemView2)pageData.items.get((position + 1)%pageData.items.size()));
            card.bindItem((BaseModel)dianyingList.get(position + 1), position + 1);
            card.scrollToTop();
        }
    }

    @Override
    public final void enterPage() {
        super.enterPage();
        backButton.setText(2131296944);
    }

    @Override
    public final void onMoreClick() {
    	// Sets the map fragment's title before super.onMoreClick, then shows only the item at the
    	// pager's current index.
    	activity.fragmentCache.getResultMapFragment().setTitle(getString(2131297028), "DT");
        super.onMoreClick();
        Dianying dianying = (Dianying)dianyingList.get(viewPager.getCurrentItem());
        List items = new ArrayList();
        items.add(dianying);
        MapOverlayHelper.showItems(activity, items, 0);
    }
}
