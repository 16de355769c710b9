/*
 * Fills and shows the related list of a PoiRelatedSection. The last row gets a background resource
 * of its own and the other rows share another.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.widget.ItemListAdapter;

final class RelatedSectionHolder extends SectionPanel {
	final PoiRelatedSection owner;

	RelatedSectionHolder(PoiRelatedSection paramPoiRelatedSection,
			LinearLayout paramLinearLayout, View paramView) {
		super(paramLinearLayout, paramView);
		owner = paramPoiRelatedSection;
	}

	@Override
	public final void refresh() {
		// relatedItems must not be null here; PoiRelatedSection.onTaskFinished calls this only
		// after checking that it is non-empty.
		owner.adapter.setItems(owner.relatedItems);
		PoiRelatedSection localPoiRelatedSection = owner;
		ItemListAdapter localItemListAdapter = this.owner.adapter;
		int i = this.owner.relatedItems.size();
		for (int j = 0;; j++) {
			if (j >= i) {
				show();
				return;
			}
			View localView = localPoiRelatedSection.listLayout.getChildAt(j);
			if (j == i - 1) {
				localView.setBackgroundResource(2130838206);
			} else {
				localView.setBackgroundResource(2130838215);
			}
		}
	}
}
