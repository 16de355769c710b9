/*
 * Base page view for the discover pager. It inflates a layout into itself, then calls the
 * overridable findViews and bindListeners hooks so subclasses can locate their own widgets. It
 * tracks one outstanding network task through request, pendingData and loading, and reset cancels
 * that task. onResponse and isCurrentResponse accept a finished task only when its item list is
 * the same object stored in pendingData. refreshTask reposts callback on the activity handler, and
 * touches on the scroll view are forwarded to the owning fragment.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirora.FragmentCache;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.cache.ActionLog;
import com.mirora.model.BaseModel;

import java.util.List;

/**
 * @description 展示推荐内容的主要的容器类
 */
public class DiscoverItemView2 extends LinearLayout {
    
    public Sphinx activity;
    
    protected BasePagerFragment owner;
    
    /**
     * Handed to picture loads as their reload hook. It runs whatever callback holds at run time,
     * so subclasses assign callback in their constructors.
     */
    protected Runnable refreshTask = new PostRunnable(this);
    
    protected Runnable callback = null;
    
    protected ShareTask request;
    
    /**
     * Item list of the last sent task. It is compared by identity, not equality, to recognise that
     * task's response.
     */
    protected List pendingData;
    
    protected ScrollView scrollView;
    
    protected View loadingView;
    
    protected FragmentCache settings;
    
    BaseModel item;
    
    protected int position;
    
    protected boolean loading = false;
    
    protected String category;
    
    protected ActionLog dataManager;
    
    public DiscoverItemView2(Sphinx sphinx, BasePagerFragment owner, int layoutId) {
        super(sphinx);
        this.activity = sphinx;
        this.owner = owner;
        this.settings = activity.fragmentCache;
        dataManager = ActionLog.getInstance(activity);
        // The layout is inflated before findViews, which dispatches to the subclass override while
        // the subclass field initialisers have not yet run.
        activity.getLayoutInflater().inflate(layoutId, this, true);
        findViews();
        bindListeners();
    }
    
    /**
     * Drops the outstanding task: cancels it, forgets its item list so a late response no longer
     * matches, and clears loading so a new detail request may be sent.
     */
    private void reset() {
        if (this.request != null) {
            this.request.cancelTask();
            this.request = null;
        }
        if (pendingData != null) {
            pendingData = null;
        }
        loading = false;
    }
    
    public final String getString(int result) {
        return owner.context.getString(result);
    }
    
    public final String getFormattedString(int result, Object... aobj) {
        return owner.context.getString(result, aobj);
    }
    
    /**
     * Also re-applies the image, because a recycled page may have been rebound.
     */
    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
        updateImage();
    }

    /**
     * Cancels the pending request only when a different model object is bound. Rebinding the same
     * object keeps an in-flight load alive, but position is updated either way.
     */
    public void bindItem(BaseModel archor, int position) {
        if (item != archor) {
            reset();
        }
        item = archor;
        this.position = position;
    }
    
    protected void onLoadingChanged(boolean refreshed) {}

    /**
     * Clears loading for any response, even a stale one. Returns true only for the task whose item
     * list is pendingData.
     */
    public boolean onResponse(ShareTask task) {
        loading = false;
        if (pendingData == task.getItems()) {
            return true;
        } else {
            return false;
        }
    }
    
    public void clear() {
        reset();
    }

    /**
     * 检验该结果是否属于当前发送的任务
     */
    public final boolean isCurrentResponse(ShareTask task) {
        // Performs the same check as onResponse, but it is final, so subclass overrides cannot
        // change it.
        loading = false;
        if (pendingData == task.getItems()) {
            return true;
        } else {
            return false;
        }
    }
    
    protected void updateImage() {
        
    }
    
    protected void findViews() {
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        loadingView = findViewById(R.id.loading_view);
    }

    protected void bindListeners() {
        // The listener reacts only to touch-down and returns false, so the scroll view still
        // scrolls normally.
        scrollView.setOnTouchListener(new ItemTouchListener(this));
    }
    
}
