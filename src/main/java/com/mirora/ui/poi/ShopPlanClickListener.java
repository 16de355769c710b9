/*
 * Opens the deal behind a recommended-shop row by sending two read requests as one batch through
 * loadList. The first fetches the tag's own data; the second, with dty 16, uses the tag's dish id.
 * PoiRecommendHolder.onTaskFinished combines the two results in list order.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.model.PoiTag;

import java.util.ArrayList;
import java.util.List;

final class ShopPlanClickListener implements View.OnClickListener {
    final PoiRecommendHolder holder;

    ShopPlanClickListener(PoiRecommendHolder poiRecommendHolder) {
        this.holder = poiRecommendHolder;
    }

    @Override
    public final void onClick(View v) {
        // Views without a tag are ignored.
        if (v.getTag() != null) {
            PoiTag tag = (PoiTag) v.getTag();
            String type = tag.getType();
            ApiRequest request = new ApiRequest(this.holder.activity);
            // ShopListUpdater lists only type 2 tags, so this request is normally the type 2 one
            // whose deal onTaskFinished reads.
            request.addParameter("dty", type);
            request.addParameter("op", "r");
            String id = tag.getDataId();
            // dataid is added only for a non-empty id, while the dty 16 request always sends the
            // dish id.
            if (id != null && !TextUtils.isEmpty(id)) {
                request.addParameter("dataid", id);
            }
            List requests = new ArrayList();
            this.holder.detail.cache.logFields(this.holder.detail.tag + "BM");
            request.addParameter("nf", "00010405140b0c0d0e10191f20222324252650565758595b5c" + TileMath.toHex((byte) 15) + TileMath.toHex((byte) 29) + TileMath.toHex((byte) 30));
            request.addParameter("pic", TileMath.toHex((byte) 4) + ":" + AppState.getSizeKey(2) + "_" + "[0]" + ";" + TileMath.toHex((byte) 20) + ":" + AppState.getSizeKey(4) + "_" + "[0]" + ";" + TileMath.toHex((byte) 30) + ":" + AppState.getSizeKey(5) + "_" + "[0]");
            request.setup(this.holder.detail.getId(), this.holder.detail.getId(), this.holder.getText(R.string.loading));
            requests.add(request);
            // The second request must come after the first, since onTaskFinished attaches type 16
            // tags only to a deal it has already read.
            request = new ApiRequest(this.holder.activity);
            request.addParameter("op", "r");
            request.addParameter("dty", "16");
            request.addParameter("dataid", tag.getDishId());
            request.addParameter("nf", "50565758595b5c");
            request.setup(this.holder.detail.getId(), this.holder.detail.getId(), this.holder.getText(R.string.loading));
            requests.add(request);
            this.holder.loadList(requests);
        }
    }
}
