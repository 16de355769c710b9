/*
 * Reacts to a change of the checked route-type radio button by logging it and saving the matching
 * route-type code as a string preference. restoreRouteType in TrafficQueryFragment reads the same
 * key back and checks the button again.
 */
package com.mirora.ui.traffic;

import android.widget.RadioGroup;

import com.mirora.Prefs;
import com.mirora.R;

final class RouteTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    
    TrafficQueryFragment owner;
    
    RouteTypeChangeListener(TrafficQueryFragment app) {
        owner = app;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Defaults to 2, so radio_type1 and any unknown id both store 2.
        int type = 2;
        switch (checkedId) {
        case R.id.radio_type1:
            owner.cache.logFields(owner.tag + "AA");
            break;
        case R.id.radio_type2:
            owner.cache.logFields(owner.tag + "AB");
            // Mapping is radio_type1 to 2, radio_type2 to 3, radio_type3 to 1, the same as
            // TrafficQueryFragment.getRouteType.
            type = 3;
            break;
        case R.id.radio_type3:
            owner.cache.logFields(owner.tag + "AC");
            type = 1;
            break;
        }
        
        // Stored as a string, so readers must parse it back to an int.
        Prefs.putString(owner.activity, "prefs_checked_radiobutton", String.valueOf(type));
    }

}
