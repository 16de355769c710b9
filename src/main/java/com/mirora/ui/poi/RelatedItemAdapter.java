/*
 * Binds one related event into a row. Its name goes into the row's text view, and a tap anywhere
 * on the row hands the event to RelatedItemClickListener, which opens it in the alarm page along
 * with the POI's name.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.EventItem;
import com.mirora.widget.ItemListAdapter;

final class RelatedItemAdapter extends ItemListAdapter {
   final PoiRelatedSection owner;

   RelatedItemAdapter(PoiRelatedSection paramPoiRelatedSection, Sphinx paramSphinx, LinearLayout paramLinearLayout) {
      super(paramSphinx, paramLinearLayout, 2130903156);
      this.owner = paramPoiRelatedSection;
   }

   @Override
   public final View bindView(Object paramObject, View paramView, int paramInt) {
      EventItem localEventItem = (EventItem)paramObject;
      TextView localTextView = (TextView)paramView.findViewById(2131100250);
      localTextView.setText(localEventItem.getName());
      paramView.setOnClickListener(new RelatedItemClickListener(this, localEventItem));
      return null;
   }
}
