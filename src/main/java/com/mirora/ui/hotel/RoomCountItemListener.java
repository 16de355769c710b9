/*
 * RoomCountItemListener: turns the room-count dialog position into a room count on the panel, logs
 * it, resets the chosen plan, redraws the panel and closes the dialog.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

final class RoomCountItemListener implements AdapterView.OnItemClickListener {
    final HotelPanel owner;
    final ListView listView;
    final ArrayAdapter adapter;
    final Dialog dialog;

    RoomCountItemListener(HotelPanel panel,
            ListView listView1, ArrayAdapter arrayAdapter, Dialog dialog1) {
        this.owner = panel;
        this.listView = listView1;
        this.adapter = arrayAdapter;
        this.dialog = dialog1;
    }

    @Override
    public final void onItemClick(AdapterView adapterView,
            View view, int position, long id) {
        this.listView.setAdapter(this.adapter);
        // Entries start at the plan minimum. Example: min 2, position 1 gives 3 rooms.
        this.owner.roomCount = (position + owner.pricePlan.getMinRooms());
        this.owner.cache.logFields(owner.tag + "BB", Long.valueOf(owner.roomCount));
        // A new count can switch getPlans to the other list, so the index is reset to 0 to keep it
        // in range.
        this.owner.selectedPlanIndex = 0;
        this.owner.refreshView();
        this.dialog.dismiss();
    }
}
