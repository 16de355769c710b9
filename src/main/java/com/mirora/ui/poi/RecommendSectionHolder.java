/*
 * Shows the recommendation list of a PoiRecommendSection, or hides it when there is no current POI
 * or items2 is empty.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.widget.ItemListAdapter;

final class RecommendSectionHolder extends SectionPanel {
   final PoiRecommendSection owner;

   RecommendSectionHolder(PoiRecommendSection paramPoiRecommendSection, LinearLayout paramLinearLayout, View paramView) {
      super(paramLinearLayout, paramView);
      this.owner = paramPoiRecommendSection;
   }

   @Override
   public final void refresh() {
      if ((this.owner.currentPoi == null) || (this.owner.items2.size() == 0)) {
         hide();
         return;
      }
      this.owner.adapter4.setItems(this.owner.items2);
      PoiRecommendSection localPoiRecommendSection = this.owner;
      ItemListAdapter localItemListAdapter = this.owner.adapter4;
      int i = this.owner.items2.size();
      // After the adapter takes the items, each row gets a shared background and the last row a
      // different one. With 3 items, rows 0 and 1 share one and row 2 gets the other, so the
      // container needs at least that many children.
      for (int j = 0; j < i; j++) {
         View localView = localPoiRecommendSection.listContainer.getChildAt(j);
         if (j == i - 1)
            localView.setBackgroundResource(2130838206);
         else
            localView.setBackgroundResource(2130838215);
      }
      show();
   }
}
