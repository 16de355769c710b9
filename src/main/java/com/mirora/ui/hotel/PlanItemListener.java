/*
 * Records the plan picked in the plan dialog, redraws the panel and closes the dialog.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class PlanItemListener implements AdapterView.OnItemClickListener {
    final HotelPanel owner;
    final Dialog dialog;

    PlanItemListener(HotelPanel panel, Dialog dialog1) {
        this.owner = panel;
        this.dialog = dialog1;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The dialog's adapter is built from getPlans(roomCount), so the position is a direct
        // index into the list refreshView reads.
        this.owner.selectedPlanIndex = position;
        this.owner.refreshView();
        // PlanItemListener: records the plan the user picked in the plan dialog, redraws the panel
        // and closes the dialog.
        this.dialog.dismiss();
    }
}
