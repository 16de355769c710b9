/*
 * Pager fragment that shows a list of PoiImageModel items with only three PoiCardView instances.
 * Item i is shown on card i % 3. bindItems stores the list, shows the pages and selects the start
 * page. selectPage binds the selected item and both of its neighbours, so a swipe either way lands
 * on a card that already has its data.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.discover.BasePagerFragment;
import com.mirora.ui.discover.DianyingPagerAdapter;
import com.mirora.ui.discover.DiscoverPageCallback;
import com.mirora.model.PoiImageModel;

import java.util.ArrayList;
import java.util.List;

public final class PoiPageView extends BasePagerFragment implements
        View.OnClickListener, DiscoverPageCallback {

    private List items = null;

    public PoiPageView(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Three cards are enough because only the selected item and its two neighbours are bound
        // at any time.
        List pages = new ArrayList();
        pages.add(new PoiCardView(activity, this));
        pages.add(new PoiCardView(activity, this));
        pages.add(new PoiCardView(activity, this));
        pageData = new DianyingPagerAdapter(pages);
        View view = super.createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void init(Bundle initParam) {
        super.init(initParam);
        // The tag is set after the base init has run.
        tag = "AN";
    }

    public void bindItems(List items, int startIndex) {
        // A null list rebinds the list stored by an earlier call.
        if (items == null) {
            items = this.items;
        } else {
            this.items = items;
        }
        showPages(items.size(), startIndex, null);
        selectPage(startIndex);
        setAllVisibility(View.VISIBLE);
    }

    @Override
    public void selectPage(int index) {
        super.selectPage(index);
        // For index 4, card 1 gets item 4, card 0 gets item 3 and card 2 gets item 5; three
        // consecutive indexes always map to three different cards.
        PoiCardView cardView = (PoiCardView) pageData.items.get(index
                % pageData.items.size());
        cardView.bindData((PoiImageModel)items.get(index), index);
        cardView.scrollToTop();

        // The first item has no previous neighbour and the last has no next one, so those bindings
        // are skipped.
        if (index - 1 >= 0) {
            cardView = (PoiCardView) pageData.items.get((index - 1)
                    % pageData.items.size());
            cardView.bindData((PoiImageModel)items.get(index - 1), index - 1);
            cardView.scrollToTop();
        }

        if (index + 1 < items.size()) {
            cardView = (PoiCardView) pageData.items.get((index + 1)
                    % pageData.items.size());
            cardView.bindData((PoiImageModel)items.get(index + 1), index + 1);
            cardView.scrollToTop();
        }

    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.back2);
        rightButton.setVisibility(View.GONE);
    }

}
