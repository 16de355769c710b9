/*
 * Turns one info section into a title and a multi-line body, with one line for each part of the
 * section.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.AddressPart;
import com.mirora.model.InfoSection;
import com.mirora.widget.ItemListAdapter;

import java.util.List;

final class DetailItemAdapter extends ItemListAdapter {
   final PoiDetailSection owner;

   DetailItemAdapter(PoiDetailSection paramPoiDetailSection, Sphinx paramSphinx, LinearLayout paramLinearLayout) {
      super(paramSphinx, paramLinearLayout, 2130903167);
      this.owner = paramPoiDetailSection;
   }

   @Override
   public final View bindView(Object paramObject, View paramView, int paramInt) {
      InfoSection localInfoSection = (InfoSection)paramObject;
      TextView localTextView1 = (TextView)paramView.findViewById(2131100290);
      TextView localTextView2 = (TextView)paramView.findViewById(2131100291);
      // Each part adds a line break; the last one, if any, is removed below.
      String str = "";
      // A line holds the part's name plus two spaces, when it has a name, then "start-end" when
      // both ends are set, or the fallback text otherwise. A part "Mon" from "9:00" to "18:00"
      // gives "Mon  9:00-18:00"; a part with only a start gives just the fallback.
      for (AddressPart localAddressPart : (List<AddressPart>) localInfoSection.getParts()) {
         if (!TextUtils.isEmpty(localAddressPart.getName())) {
            str = str + localAddressPart.getName();
            str = str + "  ";
         }
         if ((!TextUtils.isEmpty(localAddressPart.getStart())) && (!TextUtils.isEmpty(localAddressPart.getEnd()))) {
            str = str + localAddressPart.getStart();
            str = str + "-";
            str = str + localAddressPart.getEnd();
         } else {
            str = str + this.owner.getText(2131296919);
         }
         str = str + "\n";
      }
      // Drop the trailing line break
      localTextView2.setText(str.isEmpty() ? str : str.substring(0, -1 + str.length()));
      localTextView1.setText(localInfoSection.getTitle());
      return null;
   }
}
