package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class RouteTouchListener implements View.OnTouchListener {
    final TrafficRouteFragment owner;

    RouteTouchListener(TrafficRouteFragment fragment) {
        owner = fragment;
    }

    // Returning true swallows the touch so the radio button stays unchecked until the route is available
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean flag = true;
        int id = v.getId();
        // Masks off pointer bits; 1 is ACTION_UP. Other actions return false and reach the button.
        int motionEvent = event.getAction() & 255;
        if (motionEvent == 1) {
            // Walk (radio_type2) maps to route type 3 and drive (radio_type3) to type 1. The tag
            // plus "AB" or "AC" is logged before switching.
            if (R.id.radio_type2 == id) {
                owner.cache.logFields((new StringBuilder(String.valueOf(owner.tag))).append("AB").toString());
                if (!TrafficRouteFragment.switchRouteType(owner, 3))
                    return flag;
                return false;
            }
            if (R.id.radio_type3 == id) {
                owner.cache.logFields((new StringBuilder(String.valueOf(owner.tag))).append("AC").toString());
                if (TrafficRouteFragment.switchRouteType(owner, 1))
                    flag = false;
                return flag;
            }
        }
        return false;
    }
}
