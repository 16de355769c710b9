/*
 * Shows or hides the two lists of a PoiDetailSection, using the owner fields that switchMode
 * fills: noticeItems go to the contact adapter and infoItems to the info adapter. A list that is
 * null or empty has its view hidden and its adapter left as it was. The panel itself is shown in
 * every case.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

final class DetailSectionHolder extends SectionPanel {
   final PoiDetailSection owner;

   DetailSectionHolder(PoiDetailSection paramPoiDetailSection, LinearLayout paramLinearLayout, View paramView) {
      super(paramLinearLayout, paramView);
      this.owner = paramPoiDetailSection;
   }

   @Override
   public final void refresh() {
      if ((this.owner.noticeItems == null) || (this.owner.noticeItems.size() == 0)) {
         this.owner.noticeView.setVisibility(8);
      } else {
         this.owner.noticeView.setVisibility(0);
         this.owner.contactAdapter.setItems(this.owner.noticeItems);
      }
      if ((this.owner.infoItems == null) || (this.owner.infoItems.size() == 0)) {
         this.owner.tipView.setVisibility(8);
      } else {
         this.owner.tipView.setVisibility(0);
         this.owner.infoAdapter.setItems(this.owner.infoItems);
      }
      show();
   }
}
