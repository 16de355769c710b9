/*
 * Hides the soft keyboard and moves focus to the search field when a finger goes down on the view
 * this listens to.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class CityEditTouchListener implements View.OnTouchListener {

    final ChangeCityActivity activity;

    CityEditTouchListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Only ACTION_DOWN acts, so a tap runs this once; move and up events pass through untouched.
     */
    @Override
    public final boolean onTouch(View arg0, MotionEvent event) {
        // 用户手指按下时，收起键盘并请求输入栏获得焦点
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 收起键盘
            activity.hideSoftInput();
            // 输入栏获得焦点
            activity.searchEditText.requestFocus();
        }
        // 手势事件未被消耗
        return false;
    }

}
