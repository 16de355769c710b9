/*
 * Binds one contact entry into a row of the detail section's contact list: its name, an optional
 * description and, if present, its first phone number. A tap on that number goes to
 * DetailContactClickListener, which starts a search for it through the owning PoiDetailSection.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.ContactInfo;
import com.mirora.model.PhoneNumber;
import com.mirora.widget.ItemListAdapter;

import java.util.List;

final class DetailContactAdapter extends ItemListAdapter {
	final PoiDetailSection owner;

	DetailContactAdapter(PoiDetailSection paramPoiDetailSection,
			Sphinx paramSphinx, LinearLayout paramLinearLayout) {
		super(paramSphinx, paramLinearLayout, 2130903166);
		owner = paramPoiDetailSection;
	}

	@Override
	public final View bindView(Object paramObject, View paramView, int paramInt) {
		ContactInfo localContactInfo = (ContactInfo) paramObject;
		TextView localTextView1 = (TextView) paramView
				.findViewById(2131100285);
		TextView localTextView2 = (TextView) paramView
				.findViewById(2131100286);
		TextView localTextView3 = (TextView) paramView
				.findViewById(2131100289);
		localTextView1.setText(localContactInfo.getName());
		// An empty or null description hides its view (8 is View.GONE) rather than showing a blank
		// line.
		if (TextUtils.isEmpty(localContactInfo.getDescription())) {
			localTextView2.setVisibility(8);
		} else
			localTextView2.setText(localContactInfo.getDescription());
		View localView = paramView
				.findViewById(2131100287);
		List localList = localContactInfo.getPhoneNumbers();
		// Only the first phone number is used. The phone row is hidden when the list is null or
		// empty, or when its first number is empty, even if later numbers exist.
		if ((localList != null)
				&& (localList.size() > 0)
				&& (!TextUtils.isEmpty(((PhoneNumber) localList.get(0)).getNumber()))) {
			localView.setVisibility(0);
			localTextView3.setText(((PhoneNumber) localList.get(0)).getNumber());
			localTextView3
					.setOnClickListener(new DetailContactClickListener(this,
							localTextView3));
		} else
			localView.setVisibility(8);
		return null;
	}
}
