package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

/**
 * On touch release, checks the touched radio button and queries again
 * when both points are set.
 */
final class RadioTouchListener implements View.OnTouchListener {
    TrafficQueryFragment owner;
    
    RadioTouchListener(TrafficQueryFragment app) {
        owner = app;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        int eventAction = event.getAction();
        // ACTION_MASK strips the pointer-index bits. Only ACTION_UP matches, not
        // ACTION_POINTER_UP.
        if ((eventAction & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // check() also fires the group's change listener, which logs and stores the type.
            owner.routeTypeGroup.check(id);
            if (R.id.radio_type1 == id) {
                owner.cache.logFields(owner.tag, "AA");
            } else if (R.id.radio_type2 == id) {
                owner.cache.logFields(owner.tag, "AB");
            } else if (R.id.radio_type3 == id) {
                owner.cache.logFields(owner.tag, "AC");
            }
            // getLocation gives an empty Poi2, never null, for an empty field.
            if (!owner.startPointHolder.isEmpty() && !owner.endPointHolder.isEmpty()) {
                owner.startQuery(false);
            }
        }
        // Returning false lets the radio button also handle the touch itself.
        return false;
    }
}
