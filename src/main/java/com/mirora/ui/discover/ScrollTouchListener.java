package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

/**
 * Checks the bars on every event except lift. On lift it posts delayed checks, which also catch a
 * fling that continues after the finger leaves. Returns false so the scroll view still handles the
 * touch.
 */
final class ScrollTouchListener implements View.OnTouchListener {
    
    /**
     * 外部类的一个实例
     */
    final DiscoverItemView owner;
    
    
    /**
     * 构造一个{@link ScrollTouchListener}实例。
     * @param owner 持有该{@link ScrollTouchListener}实例的外部类实例
     */
    ScrollTouchListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    /**
     * 在{@link android.view.View View}上检测到触屏事件时运行该方法
     * @param v 产生该触屏事件的{@link android.view.View View}实例
     * @param event 发生的触屏事件
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.scrollHandler.sendMessageDelayed(
                    owner.scrollHandler.obtainMessage(owner.scrollMessageWhat, null),
                    100L);
        } else {
            owner.updateBarVisibility();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch down also shows the pager's arrows and schedules hiding them.
            owner.owner.updateArrows();
            owner.owner.scheduleAutoHide();
        }
        return false;
    }
}
