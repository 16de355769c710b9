/*
 * On a tap in the segment list, logs the tag plus "ZG" with the index and the segment summary, and
 * remembers the index. It then hands the route query and all segments to the traffic detail page
 * with that index selected, and shows view 40.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.RouteSection;

final class RouteStepClickListener implements AdapterView.OnItemClickListener {
    final TrafficRouteFragment owner;

    RouteStepClickListener(TrafficRouteFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The id is the index into stops because RouteStepAdapter returns the index as its id; the
        // position i is shifted by one by the header row.
        int position = (int)l;
        // Negative ids and ids beyond the segment list are ignored.
        if(position >= 0 && position < owner.stops.size())
        {
            String point = ((RouteSection)owner.stops.get(position)).getSummary() != null ? ((RouteSection)owner.stops.get(position)).getSummary().toString() : "";
            owner.cache.logFields((new StringBuilder(String.valueOf(owner.tag))).append("ZG").toString(), Integer.valueOf(position), point);
            owner.selectedIndex = position;
            // The route type is read from the first segment and applied to the whole list.
            owner.dataHub.getTrafficPage().setData(owner.routeQuery, ((RouteSection)owner.stops.get(0)).getType(), owner.stops);
            owner.dataHub.getTrafficPage().selectItem(((RouteSection)owner.stops.get(0)).getType(), position);
            owner.activity.showView(40);
        }
    }
}
