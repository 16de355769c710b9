/*
 * Forwards page selections to a DiscoverPageCallback and logs each one with the tag. It also
 * anchors a tip once the user keeps pushing past the last page while more can be loaded.
 */
package com.mirora.ui.discover;

import android.support.v4.view.ViewPager;
import android.content.Context;

import com.mirora.cache.ActionLog;
import com.mirora.widget.DiscoverTip;
import com.mirora.widget.TipAnchor;

public final class DiscoverPageListener implements ViewPager.OnPageChangeListener {
    public int pageCount = 0;
    public TipAnchor tipAnchor;
    public DiscoverPageCallback listener;
    public boolean tipShown = false;
    int scrollCount = 0;
    public DiscoverTip tipView;
    String tag;
    Context context;

    public DiscoverPageListener(Context context, DiscoverPageCallback listener, TipAnchor tipAnchor, String tag) {
        this.listener = listener;
        this.tipAnchor = tipAnchor;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int offset) {
        // Counts callbacks on the last page with zero pixel offset. On the third one, if tipView
        // has more to load and no tip has been shown, the tip is anchored; tipShown then stops any
        // repeat.
        if (position == pageCount -1 && offset == 0) {
            scrollCount ++;
        	//接着判断是否启动引导提示
        	boolean show = false;
        	if (scrollCount > 2) {
        		if (tipView != null && tipView.hasMoreToLoad()) {
        			if (!tipShown) {
	        			show = true;
        			}
        		}
        	}
        	
    		if (show) {
    			tipView.setTipAnchor(tipAnchor);
    			tipShown = true;
    		}
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        listener.selectPage(position);
        // Selecting any page restarts the count toward the tip.
        scrollCount = 0;
        ActionLog.getInstance(context).logFields(tag + "ZF", position);
    }

    public final void setTag(String obj) {
        tag = obj;
    }

}
