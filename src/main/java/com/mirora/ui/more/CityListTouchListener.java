/*
 * Hides the soft keyboard and returns focus to the search field when a finger goes down on the
 * city list.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class CityListTouchListener implements View.OnTouchListener {

    final ChangeCityActivity activity;
    
    CityListTouchListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Because every event returns false, the list still receives the down event and scrolls as
     * usual.
     */
    @Override
    public final boolean onTouch(View arg0, MotionEvent event) {
        // 在列表查看时，当用户手指点击屏幕
        //1. 隐藏屏幕键盘
        //2. 请求搜索栏获得焦点
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 收起键盘
            activity.hideSoftInput();
            // 搜索栏获得焦点
            activity.searchEditText.requestFocus();
        }
        // 手势事件未被消耗
        return false;
    }

}
