/*
 * Shows a two-page swipeable image guide with a page indicator and an enter button, then opens
 * Sphinx. onCreate wires the pager, its adapter and listeners, builds the indicator for pageCount
 * pages, and registers a broadcast receiver that onDestroy unregisters. getPageView builds each
 * page image lazily and caches it in pageViews, so a page the pager asks for again reuses the same
 * view. finishGuide starts Sphinx at most once per activity instance.
 */
package com.mirora;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mirora.android.app.TKActivity;
import com.mirora.util.DialogUtil;

import java.util.HashMap;

public class GuideScreenActivity extends TKActivity {
    
    ViewGroup indicatorContainer;
    int pageCount = 2;
    /**
     * Cache of page views keyed by boxed Integer position; entries are added only for positions 0
     * and 1 and are never removed.
     */
    HashMap pageViews = new HashMap();
    private Button enterButton;
    private ViewPager viewPager;
    
    /**
     * 返回引导页中指定位置的图片视图，已创建的视图从缓存中取出
     */
    static View getPageView(GuideScreenActivity activity, int position) {
        View view;
        // The int position is autoboxed, so this lookup matches the Integer keys stored below.
        if (activity.pageViews.containsKey(position)) {
            view = (View) activity.pageViews.get(position);
        } else {
            ImageView imageView;
            if (position == 0) {
                imageView = new ImageView(activity.activityContext);
                view = imageView;
                imageView.setImageResource(2130837936);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                activity.pageViews.put(position, view);
            } else if (position == 1) {
                imageView = new ImageView(activity.activityContext);
                view = imageView;
                imageView.setImageResource(2130837937);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                activity.pageViews.put(position, view);
            } else {
                view = null;
            }
        }
        return view;
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "CH";
        
        setContentView(R.layout.activity_guide_screen);
        viewPager = (ViewPager) findViewById(R.id.guide_screen_uIViewPager);
        indicatorContainer = (ViewGroup)findViewById(R.id.activity_guide_screen_indicator_container);
        enterButton = (Button)findViewById(R.id.activity_guide_screen_uIButton);
        enterButton.setOnClickListener(new GuideScreenClickListener(this));
        
        viewPager.setOnPageChangeListener(new GuideScreenPageListener(this));
        
        // The indicator count comes from pageCount, which must stay in step with the two pages
        // getPageView can build.
        DialogUtil.setupPageIndicator(activityContext, indicatorContainer, pageCount, R.drawable.page_indicator_active, R.drawable.page_indicator);
        
        viewPager.setAdapter(new GuideScreenPagerAdapter(this));
        // resumeReceiver is already set here because field initializers run at construction,
        // before onCreate.
        registerReceiver(resumeReceiver, new IntentFilter("com.mirora.Sphinx.onResume"));
    }

    private boolean launched = false;

    final void finishGuide()
    {
        // The launched flag makes repeated calls, such as several back presses, start Sphinx only
        // once.
        if (!launched) {
            launched = true;
            Intent originIntent = getIntent();
            Intent i = new Intent();
            i.setData(originIntent.getData());
            // Forwards the launch data and extras so Sphinx sees the same request that opened the
            // guide.
            i.putExtras(originIntent);
            i.setClass(this.getBaseContext(), Sphinx.class);
            startActivity(i);
        }
    }
    
    private BroadcastReceiver resumeReceiver = new GuideScreenFinishReceiver(this);
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resumeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back does not close the guide directly; it goes through finishGuide and the key is
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                finishGuide();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                //目前不需要处理
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
