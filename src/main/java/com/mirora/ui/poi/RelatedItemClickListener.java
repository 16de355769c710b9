/*
 * Opens the alarm page for the tapped event. The page is given the event, -1 and the current POI's
 * name before it is shown, so its data is in place when it appears. The POI name is read at click
 * time, not at bind time.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.model.EventItem;

final class RelatedItemClickListener implements View.OnClickListener {
   final RelatedItemAdapter adapter;
   final EventItem item;

   RelatedItemClickListener(RelatedItemAdapter paramRelatedItemAdapter, EventItem paramEventItem) {
      this.adapter = paramRelatedItemAdapter;
      this.item = paramEventItem;
   }

   @Override
   public final void onClick(View paramView) {
      this.adapter.owner.controller.getAlarmPage().setData(this.item, -1, this.adapter.owner.currentPoi.getName());
      this.adapter.owner.activity.showView(this.adapter.owner.controller.getAlarmPage().getId());
   }
}
