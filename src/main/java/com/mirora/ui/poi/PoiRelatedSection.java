/*
 * Looks up items related to the current POI by its name and lists them on the detail page.
 * switchMode sends a BusLineQuery for the POI's name in its city. onTaskFinished stores the
 * result's items in relatedItems and refreshes the RelatedSectionHolder only when there is
 * something to show.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mirora.android.event.ShareTask;
import com.mirora.map.GeoUtil;
import com.mirora.model.BusLineQuery;
import com.mirora.model.ExtraInfo2;
import com.mirora.model.data.DataReader;
import com.mirora.widget.ItemListAdapter;

import java.util.LinkedList;
import java.util.List;

public final class PoiRelatedSection extends PoiPanelBase {
	List relatedItems = null;
	LinearLayout contentView;
	ItemListAdapter adapter;
	LinearLayout listLayout;
	SectionPanel holder;

	public PoiRelatedSection(PoiDetailPage paramPoiDetailPage,
			LayoutInflater paramLayoutInflater) {
		detail = paramPoiDetailPage;
		activity = detail.activity;
		// controller is set here because RelatedItemClickListener reaches the alarm page through
		// it.
		controller = activity.fragmentCache;
		inflater = paramLayoutInflater;
		contentView = (LinearLayout) paramLayoutInflater.inflate(
				2130903157, null);
		listLayout = (LinearLayout) contentView
				.findViewById(2131100251);
		holder = new RelatedSectionHolder(this, detail.extraContainer, contentView);
		adapter = new RelatedItemAdapter(this, activity,
				listLayout);
	}

	@Override
	public final List getItems() {
		List localList = new LinkedList();
		localList.add(holder);
		return localList;
	}

	@Override
	public final boolean isActive() {
		boolean bool = false;
		if (currentPoi != null) {
			DataReader localReader = currentPoi.getData();
			// The section is active only when the data has field 19 and has neither 59 nor 60, the
			// fields that make PoiDetailSection active.
			if ((localReader != null) && (localReader.has((byte) 19))
					&& (!localReader.has((byte) 60))
					&& (!localReader.has((byte) 59)))
				bool = true;
		}
		return bool;
	}

	@Override
	public final void onTaskCancelled(ShareTask paramShareTask) {
	}

	@Override
	public final void onTaskFinished(ShareTask paramShareTask) {
		detail.hideLoading();
		ExtraInfo2 localExtraInfo2 = ((BusLineQuery) paramShareTask
				.getFirstItem()).getResult();
		// A null result, a status other than 1, or an empty item list returns without refreshing,
		// so RelatedSectionHolder.refresh never sees a null relatedItems. The field itself may
		// still be replaced by an empty or null list.
		if (localExtraInfo2 == null)
			return;
		if (localExtraInfo2.getStatus() != 1)
			return;
		relatedItems = localExtraInfo2.getItems();
		if ((relatedItems == null) || (relatedItems.size() == 0))
			return;
		holder.refresh();
	}

	@Override
	public final void switchMode(int paramInt) {
		if (currentPoi != null) {
			int i = GeoUtil.getCityId(currentPoi.getPosition());
			BusLineQuery localQuery = new BusLineQuery(activity);
			localQuery.addParameter("s", "10000");
			localQuery.setParams(this.currentPoi.getName(), 0, false,
					detail.getId(), null);
			localQuery.setCityId(i);
			loadSingle(localQuery);
			detail.showLoading();
		}
	}
}
