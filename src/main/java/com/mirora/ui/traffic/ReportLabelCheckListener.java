/*
 * Keeps the activity's selectedRoads list in step with one checkbox by adding or removing its
 * label string. ReportSubmitListener later joins those labels with "-" in list order.
 */
package com.mirora.ui.traffic;

import android.widget.CompoundButton;

final class ReportLabelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TrafficReportErrorActivity activity;
    final String label;

    ReportLabelCheckListener(TrafficReportErrorActivity activity2, String s) {
        activity = activity2;
        label = s;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selectedRoads.add(label);
        } else {
            activity.selectedRoads.remove(label);
        }
    }
}
