/*
 * Keeps the activity's selectedStops list in step with one checkbox: checking adds the bound Leg
 * and unchecking removes it. ReportSubmitListener later writes that list out in its order.
 */
package com.mirora.ui.traffic;

import android.widget.CompoundButton;

import com.mirora.model.Leg;

final class ReportItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TrafficReportErrorActivity activity;
    final Leg item;

    ReportItemCheckListener(TrafficReportErrorActivity activity2, Leg leg) {
        activity = activity2;
        item = leg;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            activity.selectedStops.add(item);
        else
            activity.selectedStops.remove(item);
    }
}
