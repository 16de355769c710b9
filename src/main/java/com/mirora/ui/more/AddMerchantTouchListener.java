/*
 * Logs a statistics event when a finger lifts off one of five views of AddMerchantActivity. The
 * code is the activity's page code followed by a two-letter suffix chosen by the view id. The
 * listener only observes and returns false, so each view still gets the touch and handles its own
 * click.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class AddMerchantTouchListener implements View.OnTouchListener {
    final AddMerchantActivity activity;
    AddMerchantTouchListener(AddMerchantActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is logged, so one tap yields one event, and down and move events pass
        // through untouched.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.tk_page_back_btn:
                    activity.statistics.logFields(activity.pageCode + "BB");
                    break;
                case R.id.type_textview:
                    activity.statistics.logFields(activity.pageCode + "BC");
                    break;
                case R.id.subtype_textview:
                    activity.statistics.logFields(activity.pageCode + "BD");
                    break;
                case R.id.clear_imageview:
                    activity.statistics.logFields(activity.pageCode + "BG");
                    break;
                case R.id.location:
                    activity.statistics.logFields(activity.pageCode + "BF");
                    break;
            }
        }
        return false;
    }
}
