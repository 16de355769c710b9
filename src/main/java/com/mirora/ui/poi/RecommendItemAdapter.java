/*
 * Binds one recommended POI into a row: its name, a second line and a star rating. It also makes
 * the row open that POI through RecommendItemClickListener, together with its position.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.Poi2;
import com.mirora.widget.ItemListAdapter;

final class RecommendItemAdapter extends ItemListAdapter {
   final PoiRecommendSection owner;

   RecommendItemAdapter(PoiRecommendSection paramPoiRecommendSection, Sphinx paramSphinx, LinearLayout paramLinearLayout) {
      super(paramSphinx, paramLinearLayout, 2130903164);
      this.owner = paramPoiRecommendSection;
   }

   @Override
   public final View bindView(Object paramObject, View paramView, int paramInt) {
      Poi2 localPoi2 = (Poi2)paramObject;
      TextView localTextView1 = (TextView)paramView.findViewById(2131099753);
      TextView localTextView2 = (TextView)paramView.findViewById(2131100221);
      RatingBar localRatingBar = (RatingBar)paramView.findViewById(2131099840);
      localTextView1.setText(localPoi2.getName());
      // When the owner's lastQuery has subty "1", the second line shows the description; otherwise
      // it shows the price when it is 0 or more. Either way the line is blanked when there is
      // nothing to show. lastQuery must already be set.
      if ("1".equals(this.owner.lastQuery.getParameter("subty"))) {
         String str = localPoi2.getDescription();
         if (!TextUtils.isEmpty(str))
            localTextView2.setText(str);
         else
            localTextView2.setText("");
      } else {
         long price = localPoi2.getPrice();
         if (price > -1L)
            localTextView2.setText(this.owner.getFormattedText(2131296289, new Object[] { Long.valueOf(price) }));
         else
            localTextView2.setText("");
      }
      // The grade is halved for the stars, so a grade of 7 shows 3.5.
      localRatingBar.setRating(localPoi2.getGrade() / 2.0F);
      paramView.setOnClickListener(new RecommendItemClickListener(this, localPoi2, paramInt));
      return null;
   }
}
