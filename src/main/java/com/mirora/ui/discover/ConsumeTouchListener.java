package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to the top order bar. Returning true for every event means the bar's own onTouchEvent
 * never runs.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    
    /**
     * 外部类的一个实例
     */
    final DiscoverItemView owner;
    
    
    /**
     * 构造一个{@link ConsumeTouchListener}实例。在该方法中仅执行了成员{@link #owner}的赋值。
     * 
     * @param owner 持有该{@link ConsumeTouchListener}实例的外部类实例。
     */
    ConsumeTouchListener(DiscoverItemView owner) {
        this.owner = owner;
    }
    
    /**
     * 在{@link android.view.View View}上检测到触屏事件时运行该方法。
     * 
     * @param v 产生该触屏事件的{@link android.view.View View}实例。
     * @param event 发生的触屏事件。
     * 
     * @return 返回true表示事件已经被消耗掉。返回false表示事件还未被消耗掉。
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
