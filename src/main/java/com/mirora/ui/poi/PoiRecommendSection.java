/*
 * Fetches and lists POIs recommended alongside the current one. switchMode builds a search from
 * the POI list panel's query and starts it. onTaskFinished fills items2 from the response and asks
 * the RecommendSectionHolder, kept in the inherited adapter field, to show or hide the list.
 * RecommendItemAdapter, held in adapter4, binds the rows.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi2;
import com.mirora.model.RouteResult;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PoiRecommendSection extends PoiSectionHolder {
	DataQuery lastQuery;
	List items2 = new ArrayList();
	ItemListAdapter adapter4;

	public PoiRecommendSection(PoiDetailPage paramPoiDetailPage,
			LayoutInflater paramLayoutInflater) {
		super(paramPoiDetailPage, paramLayoutInflater);
		titleText.setText(2131297120);
		subtitleText.setVisibility(8);
		moreView.setVisibility(8);
		adapter = new RecommendSectionHolder(this, paramPoiDetailPage.extraContainer, rootView);
		adapter4 = new RecommendItemAdapter(this, activity,
				listContainer);
	}

	@Override
	public final boolean isActive() {
		// The section needs a current POI that is not excluded, a non-empty category, and 45 on
		// the activity's UI stack.
		return (currentPoi != null) && (!currentPoi.isExcluded())
				&& (!TextUtils.isEmpty(currentPoi.getCategory()))
				&& (activity.uiStackContains(45));
	}

	@Override
	public final void onTaskFinished(ShareTask paramShareTask) {
		detail.hideLoading();
		DataQuery localDataQuery = (DataQuery) paramShareTask
				.getFirstItem();
		if (BaseActivity.checkReLogin(
				localDataQuery,
				activity,
				activity.uiStackContains(28),
				detail.getId(),
				detail.getId(),
				detail.getId(),
				detail.dialogClickListener,
				detail.refreshing)) {
			// When checkReLogin handles the result, nothing is listed. The page's refreshing flag
			// is cleared and pendingUpdate is set instead.
			detail.refreshing = false;
			detail.pendingUpdate = true;
		} else if (!BaseActivity.checkResponseCode(localDataQuery, activity,
				0, this, false)) {
			RouteResult localRouteResult = (RouteResult) localDataQuery.getResponse();
			// POIs come from the from-location list when it has any, otherwise from the
			// to-location list. addAll appends, so items2 depends on switchMode having cleared it.
			if ((localRouteResult.getFromLocation() != null)
					&& (localRouteResult.getFromLocation().getList() != null)
					&& (localRouteResult.getFromLocation().getList().size() > 0)) {
				items2.addAll(localRouteResult.getFromLocation().getList());
			} else if ((localRouteResult.getToLocation() != null)
					&& (localRouteResult.getToLocation().getList() != null)
					&& (localRouteResult.getToLocation().getList().size() > 0)) {
				items2.addAll(localRouteResult.getToLocation().getList());
			}
			// The loop refreshes each POI from last to first and exits once i drops below zero; an
			// empty list exits at once and the holder then hides. lastQuery is set before the
			// refresh because RecommendItemAdapter.bindView reads its subty parameter.
			for (int i = -1 + items2.size();; i--) {
				if (i < 0) {
					lastQuery = localDataQuery;
					adapter.refresh();
					return;
				}
				((Poi2) items2.get(i)).refresh();
			}
		}
	}

	@Override
	public final void switchMode(int paramInt) {
		// items2 is cleared first so the next result replaces the old list. With no current POI or
		// no list query, no request is sent and the holder is not refreshed.
		items2.clear();
		if (currentPoi != null) {
			DataQuery localDataQuery1 = controller.getPoiListPanel().getQuery();
			if (localDataQuery1 != null) {
				DataQuery localDataQuery2 = new DataQuery(localDataQuery1);
				// Filter and info parameters are removed from the new query, and paging, source
				// and POI parameters are added. k is the category's first space-separated word, so
				// "Food Cafe" searches "Food".
				localDataQuery2.removeParameter("info");
				localDataQuery2.removeParameter("flt");
				localDataQuery2.removeParameter("flt_s");
				localDataQuery2.addParameter("i", "0");
				localDataQuery2.addParameter("s", "3");
				localDataQuery2.addParameter("k", currentPoi.getCategory().split(" ")[0]);
				localDataQuery2.addParameter("poiid", currentPoi.getUUID());
				localDataQuery2.addParameter("dsrc", "poidetail");
				Position localPosition = currentPoi.getPosition();
				if (localPosition != null) {
					localDataQuery2.addParameter("x", String.valueOf(localPosition
							.getLongitude()));
					localDataQuery2.addParameter("y", String.valueOf(localPosition
							.getLatitude()));
				}
				DataQuery localDataQuery3 = localDataQuery2;
				int i = detail.getId();
				int j = detail.getId();
				localDataQuery3.setup(i, j,
						null, false, false, currentPoi);
				loadSingle(localDataQuery2);
				detail.showLoading();
			}
		}
	}
}
