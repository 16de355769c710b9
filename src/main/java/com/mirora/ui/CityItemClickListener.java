/*
 * Reacts to a row tap in the city picker built by BasePanel.dispatchQuery. It copies the original
 * query, points the copy at the chosen city's coordinates and id, sends it through the activity,
 * and closes the dialog.
 */
package com.mirora.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.model.DataQuery;
import com.mirora.model.TimeRange;

import java.util.List;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final List cityEntries;

    final DataQuery baseQuery;

    final List cityInfos;
    final Sphinx activity;
    final Dialog dialog;

    CityItemClickListener(List list, DataQuery dataQuery, List list1, Sphinx sphinx, Dialog dialog1) {
        this.cityEntries = list;
        this.baseQuery = dataQuery;
        this.cityInfos = list1;
        this.activity = sphinx;
        this.dialog = dialog1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int j, long l) {
        // The row position j indexes both cityEntries and cityInfos; the position comes from the
        // city info and the id from the entry's start value.
        TimeRange timeRange = (TimeRange) cityEntries.get(j);
        DataQuery dataQuery = new DataQuery(baseQuery);
        Position position = ((CityInfo) cityInfos.get(j)).getPosition();
        dataQuery.addParameter("cx", String.valueOf(position.getLongitude()));
        dataQuery.addParameter("cy", String.valueOf(position.getLatitude()));
        // The start value is truncated to int to get the city id, as dispatchQuery does for the
        // single-city case.
        dataQuery.setCityId((int) timeRange.getStart());
        activity.sendRequest(dataQuery);
        dialog.dismiss();
    }
}
