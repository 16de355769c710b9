/*
 * Logs a touch on the view it listens to with code BA, once per gesture.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class CityTouchLogListener implements View.OnTouchListener {

    final ChangeCityActivity activity;
    
    CityTouchLogListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Checking only ACTION_UP keeps down and move events from adding extra log entries.
     */
    @Override
    public final boolean onTouch(View arg0, MotionEvent event) {
        // 用户手指抬起时记录用户行为日志
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.statistics.logFields(activity.pageCode + "BA");
        }
        // 手势事件未被消耗
        return false;
    }

}
