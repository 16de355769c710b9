/*
 * Opens the full review list for the current POI when its expand button is clicked. It builds a
 * type 28 data query and passes it, with the POI's CinemaInfo, to the nearby discover page, which
 * is shown as view 17.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.model.CinemaInfo;
import com.mirora.model.DataQuery;

final class ReviewQueryListener implements View.OnClickListener {
    final PoiReviewHolder holder;

    ReviewQueryListener(PoiReviewHolder poiReviewHolder) {
        this.holder = poiReviewHolder;
    }

    @Override
    public final void onClick(View v) {
        // currentPoi and its CinemaInfo must be set; setPoi shows this button only when CinemaInfo
        // exists with a count above one.
        CinemaInfo cinemaInfo = this.holder.currentPoi.getCinemaInfo();
        this.holder.detail.cache.logFields(this.holder.detail.tag + "CL");
        DataQuery dataQuery = new DataQuery(this.holder.activity);
        dataQuery.addParameter("dty", "28");
        dataQuery.addParameter("i", "0");
        Position position = this.holder.currentPoi.getPosition();
        // Position parameters are added only when the POI has a position.
        if (position != null) {
            dataQuery.addParameter(GeoUtil.positionParams(position));
        }
        dataQuery.setup(-1, -1, null);
        // Drop a previously opened review page before showing it again
        if (this.holder.activity.uiStackContains(17)) {
            this.holder.activity.dismissView(17);
        }
        // The list title is formatted with the CinemaInfo count.
        this.holder.controller.getDiscoverNearby().search(cinemaInfo, dataQuery, null, this.holder.activity.getString(R.string.show_all_review, new Object[]{Long.valueOf(cinemaInfo.getCount())}), "QD");
        this.holder.activity.showView(17);
    }
}
