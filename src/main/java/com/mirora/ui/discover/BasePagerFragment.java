/*
 * A fragment that shows a set of reusable item views in a ViewPager, with previous and next arrows
 * and a "more" button. A subclass must set pageData before createView, which inflates the layout,
 * looks up the views and attaches a DiscoverPageListener as the page-change listener. showPages
 * and addPage change the page count on both pageData and that listener, then move the pager.
 * selectPage records the current page, updates the arrows and restarts a 2000 ms delayed post of
 * autoHideRunnable. leavePage hides the arrows and clears every page view; enterPage binds each of
 * them again.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.widget.DiscoverTip;
import com.mirora.widget.TipAnchor;

import java.util.List;

/**
 * 基类
 */
public class BasePagerFragment extends DiscoverBaseFragment implements View.OnClickListener, 
        DiscoverPageCallback, TipAnchor {

    /**
     * 各页视图数据
     */
    protected DianyingPagerAdapter pageData;
    
    /**
     * 当前面向用户的项的位置
     */
    protected int currentPage = 0;
    
    /**
     * Set on viewPager in initAdapter. It keeps its own pageCount, tip view and tipShown flag,
     * which showPages and addPage set together with pageData.count.
     */
    protected DiscoverPageListener pagerAdapter;
    
    /**
     * Null until findViews runs, so any method that touches the pager needs createView to have run
     * first.
     */
    ViewPager viewPager = null;
    
    /**
     * Arrows are VISIBLE, INVISIBLE (hideArrows) or GONE (updateArrows, leavePage); updateArrows
     * treats both hidden states alike and fades the arrow in again.
     */
    private View nextArrow;
    private View prevArrow;
    
    public BasePagerFragment(Sphinx sphinx) {
        super(sphinx);
    }   
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_discover_pager, container, false);
        // findViews must run before initAdapter, because initAdapter uses the viewPager that
        // findViews looks up. pageData must already be set by the subclass, since findViews hands
        // it to viewPager.
        findViews();
        
        initAdapter();
        
        return contentView;
    }
    
    /**
     * 显示所有页
     */
    protected final void showPages(int count, int currentVisiblePos, DiscoverTip tip) {
        // A null tip keeps the tip the listener already holds.
        if (tip == null) {
            tip = pagerAdapter.tipView;
        }
        // The count goes to both pageData and the listener before notifyDataSetChanged, so the
        // adapter and the listener see the same total.
        pageData.count = count;
        pagerAdapter.tipView = tip;
        pagerAdapter.tipShown = false;
        pagerAdapter.pageCount = pageData.count;
        pageData.notifyDataSetChanged();
        
        // Called after notifyDataSetChanged so the adapter already reports the page at
        // currentVisiblePos.
        viewPager.setCurrentItem(currentVisiblePos);
    }
    
    @Override
    public final void clearListener(ShareTask task) {
        super.clearListener(task);
        
        // Walks the page views from last to first and stops at the first whose
        // isCurrentResponse(task) returns true.
        for (int i = pageData.items.size() - 1; i >= 0; i--) {
            final DiscoverItemView2 itemView = (DiscoverItemView2) pageData.items.get(i);
            if (itemView.isCurrentResponse(task)) {
                break;
            }
        }

        // When the task's first item was cancelled, the page is left just as leavePage does it.
        if (task.getFirstItem().isCancelled()) {
            leavePage();
        }
    }
    
    @Override
    public void selectPage(int position) {
        currentPage = position;
        updateArrows();
        scheduleAutoHide();
    }
    
    @Override
    public final void unbindListener(ShareTask task) {
        super.unbindListener(task);

        // The task goes to each page view from last to first; the first whose onResponse returns
        // true ends the loop, so at most one view takes it.
        for (int i = pageData.items.size() - 1; i >= 0; i--) {
            final DiscoverItemView2 itemView = (DiscoverItemView2) pageData.items.get(i);
            if (itemView.onResponse(task)) {
                break;
            }
        }
    }

    @Override
    public void leavePage() {
        super.leavePage();
        // GONE rather than INVISIBLE; updateArrows fades them in again on the next page selection.
        nextArrow.setVisibility(View.GONE);
        prevArrow.setVisibility(View.GONE);
        for (int i = pageData.items.size() - 1; i >= 0; i--) {
            final DiscoverItemView2 itemView = (DiscoverItemView2) pageData.items.get(i);
            itemView.clear();
        }
    }

    /**
     * 添加一页
     * @param count 当前页数量的最大值，若超过本身的页数量，则执行加一页操作。
     */
    public final void addPage(int count) {
        // Example: count 4 with pageData.count 3 raises both counts to 4 and smooth-scrolls one
        // page forward. A count of 3 or less leaves the pages alone, but tipShown is still reset.
        if (count > pageData.count) {
            pageData.count = count;
            pagerAdapter.pageCount = pageData.count;
            pageData.notifyDataSetChanged();
            
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
        pagerAdapter.tipShown = false;
    }
    
    /**
     * 所有页隐藏或显示
     */
    protected final void setAllVisibility(int visibility) {
        // Unchecked cast; every element of pageData.items must be a View.
        for (View v : (List<View>) pageData.items) {
            v.setVisibility(visibility);
        }
    }

    @Override
    protected final void findViews() {
        super.findViews();
        viewPager = (ViewPager)contentView.findViewById(R.id.pager);
        // pageData is handed over here, so it must already be non-null.
        viewPager.setAdapter(pageData);
        nextArrow = contentView.findViewById(R.id.nextArrow);
        prevArrow = contentView.findViewById(R.id.prevArrow);
    }
    
    protected final void initAdapter() {
        // Must follow findViews, because the listener is set on viewPager.
        pagerAdapter = new DiscoverPageListener(context, this, this, tag);
        viewPager.setOnPageChangeListener(pagerAdapter);
    }
    
    @Override
    public void enterPage() {
        super.enterPage();

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.more_page);
        rightButton.setOnClickListener(this);
        
        // leavePage cleared the pages when another panel covered this one: each is bound again to
        // the item it showed (a page that has shown none yet stays empty).
        for (int i = pageData.items.size() - 1; i >= 0; i--) {
            final DiscoverItemView2 itemView = (DiscoverItemView2) pageData.items.get(i);
            itemView.bindItem(itemView.item, itemView.position);
        }
        
        // Unless pending requests were sent again, and with no request in flight, only the page
        // whose position equals currentPage is marked as loading. The arrows are hidden either way.
        if (!commitPending()) {
            if (listener == null) {
                for (int i = pageData.items.size() - 1; i >= 0; i--) {
                    final DiscoverItemView2 itemView = (DiscoverItemView2) pageData.items.get(i);
                    if (itemView.position == currentPage) {
                        itemView.onLoadingChanged(true);
                        break;
                    }
                }
            }
            nextArrow.setVisibility(View.GONE);
            prevArrow.setVisibility(View.GONE);
        }
    }
    
    /**
     * 处理“更多”按钮点击
     */
    public void onMoreClick() {
        activity.showView(32);
    }
    
    /**
     * One reusable animation per arrow and direction. Each use sets its duration to 500 ms before
     * starting it.
     */
    private final Animation nextArrowFadeOut = new AlphaAnimation(1, 0);
    private final Animation prevArrowFadeOut = new AlphaAnimation(1, 0);
    private final Animation nextArrowFadeIn = new AlphaAnimation(0, 1);
    private final Animation prevArrowFadeIn = new AlphaAnimation(0, 1);
    
    /**
     * Always the same instance, so scheduleAutoHide can remove a pending post before posting it
     * again.
     */
    private final Runnable autoHideRunnable = new RefreshRunnable(this);
    
    /**
     * Only a VISIBLE arrow fades out, and it ends up INVISIBLE, not GONE.
     */
    public final void hideArrows() {
        if (nextArrow.getVisibility() == View.VISIBLE) {
            Animation anim = nextArrowFadeOut;
            anim.setDuration(500);
            nextArrow.startAnimation(anim);
            nextArrow.setVisibility(View.INVISIBLE);
        }
        if (prevArrow.getVisibility() == View.VISIBLE) {
            Animation anim = prevArrowFadeOut;
            anim.setDuration(500);
            prevArrow.startAnimation(anim);
            prevArrow.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * An arrow animates only when its wanted state differs from its current one. With
     * pageData.count 3 and viewPager.getCurrentItem() at 2, prev is shown and next goes GONE.
     */
    public final void updateArrows() {
        boolean showPrev = viewPager.getCurrentItem() > 0;
        boolean showNext = viewPager.getCurrentItem() < pageData.count - 1;
        boolean prevVisible = prevArrow.getVisibility() == View.VISIBLE;
        boolean nextVisible = nextArrow.getVisibility() == View.VISIBLE;
        
        if (showPrev && !prevVisible) {
            Animation anim = prevArrowFadeIn;
            anim.setDuration(500);
            prevArrow.startAnimation(anim);
            prevArrow.setVisibility(View.VISIBLE);
        } else if (!showPrev && prevVisible) {
            Animation anim = prevArrowFadeOut;
            anim.setDuration(500);
            prevArrow.startAnimation(anim);
            prevArrow.setVisibility(View.GONE);
        }
        
        if (showNext && !nextVisible) {
            Animation anim = nextArrowFadeIn;
            anim.setDuration(500);
            nextArrow.startAnimation(anim);
            nextArrow.setVisibility(View.VISIBLE);
        } else if (!showNext && nextVisible) {
            Animation anim = nextArrowFadeOut;
            anim.setDuration(500);
            nextArrow.startAnimation(anim);
            nextArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.right_btn:
            // The tap is logged with tag plus "ZB" before the subclass's onMoreClick runs.
            cache.logFields(tag + "ZB");
            
            onMoreClick();
            break;
        }
    }
    
    public final void scheduleAutoHide() {
        // Removing first keeps only one post pending, so autoHideRunnable runs 2000 ms after the
        // last page selection rather than once per selection.
        activity.getHandler().removeCallbacks(autoHideRunnable);
        activity.getHandler().postDelayed(autoHideRunnable, 2000);
    }
}
