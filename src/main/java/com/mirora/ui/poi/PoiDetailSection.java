/*
 * Shows a POI's info sections and contact entries on the detail page. The constructor inflates the
 * layout and places a DetailSectionHolder in the page's extra container, along with two adapters.
 * switchMode then reloads both lists from the current POI and refreshes the holder. Phone taps
 * start queries through this section, so their results come back to onTaskFinished.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.android.event.ShareTask;
import com.mirora.model.BusLineQuery;
import com.mirora.model.Request;
import com.mirora.ui.BasePanel;
import com.mirora.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PoiDetailSection extends PoiPanelBase {
	List recommendedItems = new ArrayList();
	/**
	 * Both lists start out empty, so a refresh before switchMode hides both lists.
	 */
	List infoItems = new ArrayList();
	List noticeItems = new ArrayList();
	LinearLayout contentView;
	LinearLayout infoLayout;
	LinearLayout contactLayout;
	SectionPanel holder;
	ItemListAdapter infoAdapter;
	ItemListAdapter contactAdapter;
	View noticeView;
	View tipView;

	public PoiDetailSection(PoiDetailPage paramPoiDetailPage,
			LayoutInflater paramLayoutInflater) {
		detail = paramPoiDetailPage;
		activity = detail.activity;
		inflater = paramLayoutInflater;
		contentView = (LinearLayout) paramLayoutInflater.inflate(
				2130903165, null);
		infoLayout = (LinearLayout) contentView
				.findViewById(2131100280);
		contactLayout = (LinearLayout) contentView
				.findViewById(2131100283);
		noticeView = contentView
				.findViewById(2131100281);
		tipView = contentView.findViewById(2131100278);
		holder = new DetailSectionHolder(this, detail.extraContainer, contentView);
		infoAdapter = new DetailItemAdapter(this, activity,
				infoLayout);
		contactAdapter = new DetailContactAdapter(this, activity,
				contactLayout);
	}

	@Override
	public final List getItems() {
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(holder);
		return localArrayList;
	}

	@Override
	public final boolean isActive() {
		// The section is active when the POI's data has field 60 or 59. PoiRelatedSection requires
		// neither, so for the same data at most one of the two sections is active.
		return (currentPoi.getData() != null)
				&& ((currentPoi.getData().has((byte) 60))
						|| (currentPoi.getData().has((byte) 59)));
	}

	@Override
	public final void onTaskCancelled(ShareTask paramShareTask) {
	}

	@Override
	public final void onTaskFinished(ShareTask paramShareTask) {
		Request request = paramShareTask.getFirstItem();
		// Only results of API type "b" are shown; other results and cancellations are ignored.
		if ("b".equals(request.getApiType())) {
			BasePanel.showResultState(activity,
					(BusLineQuery) request, detail.tag, null);
		}
	}

	@Override
	public final void switchMode(int paramInt) {
		infoItems = this.currentPoi.getInfoSections();
		noticeItems = this.currentPoi.getContactInfos();
		holder.refresh();
	}
}
