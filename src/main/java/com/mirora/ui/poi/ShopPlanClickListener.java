package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;

import com.mirora.app.AppState;
import com.engine.core.util.TileMath;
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

    /**
     * Untagged views are ignored. Two requests go out together: the tag's own type, then "16" by
     * dish id. dispatchBeforeEvent relies on this order to attach tags to the deal.
     */
    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            PoiTag tag = (PoiTag) v.getTag();
            String type = tag.getType();
            ApiRequest request = new ApiRequest(this.holder.activity);
            request.put("dty", type);
            request.put("op", "r");
            String id = tag.getDataId();
            if (id != null && !TextUtils.isEmpty(id)) {
                request.put("dataid", id);
            }
            List requests = new ArrayList();
            this.holder.detail.cache.log(this.holder.detail.tag + "BM");
            request.put("nf", "00010405140b0c0d0e10191f20222324252650565758595b5c" + TileMath.getKey((byte) 15) + TileMath.getKey((byte) 29) + TileMath.getKey((byte) 30));
            request.put("pic", TileMath.getKey((byte) 4) + ":" + AppState.getSizeKey(2) + "_" + "[0]" + ";" + TileMath.getKey((byte) 20) + ":" + AppState.getSizeKey(4) + "_" + "[0]" + ";" + TileMath.getKey((byte) 30) + ":" + AppState.getSizeKey(5) + "_" + "[0]");
            request.setTarget(this.holder.detail.getId(), this.holder.detail.getId(), this.holder.getText(R.string.loading));
            requests.add(request);
            request = new ApiRequest(this.holder.activity);
            request.put("op", "r");
            request.put("dty", "16");
            // The dish id is sent unconditionally, unlike dataid above.
            request.put("dataid", tag.getDishId());
            request.put("nf", "50565758595b5c");
            request.setTarget(this.holder.detail.getId(), this.holder.detail.getId(), this.holder.getText(R.string.loading));
            requests.add(request);
            this.holder.loadList(requests);
        }
    }
}
