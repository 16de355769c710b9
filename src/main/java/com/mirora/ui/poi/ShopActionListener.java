/*
 * Handles a click on a POI tag row in ShowSection by building a read request whose dty is the
 * tag's type and loading it through loadSingle. Types 13 and 14 ask for detail fields and
 * pictures. Type 22 requests a dish page, or, with no data id, opens view 15 with the current POI
 * directly. Other types send nothing, and each branch logs its own statistics code.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.model.PoiTag;

final class ShopActionListener implements View.OnClickListener {
    final ShowSection shopHolder;

    private ShopActionListener(ShowSection holder) {
        this.shopHolder = holder;
    }

    ShopActionListener(ShowSection shopSection, byte b) {
        this(shopSection);
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must carry a PoiTag as its tag.
        PoiTag tag = (PoiTag) v.getTag();
        String type = tag.getType();
        // Built before the type is checked, so an unlisted type creates a request that is never
        // loaded.
        ApiRequest request = new ApiRequest(this.shopHolder.activity);
        request.addParameter("dty", type);
        request.addParameter("op", "r");
        String id = tag.getDataId();
        // dataid is sent only for a non-empty id.
        if (id != null && !TextUtils.isEmpty(id)) {
            request.addParameter("dataid", id);
        }
        if ("13".equals(type)) {
            this.shopHolder.detail.cache.logFields(this.shopHolder.detail.tag + "BK");
            request.addParameter("nf", "0001041407080a0b0c0f1012191a" + TileMath.toHex((byte) 5));
            request.addParameter("pic", TileMath.toHex((byte) 4) + ":" + AppState.getSizeKey(3) + "_" + "[0]" + ";" + TileMath.toHex((byte) 20) + ":" + AppState.getSizeKey(6) + "_" + "[0]");
            request.setup(this.shopHolder.detail.getId(), this.shopHolder.detail.getId(), this.shopHolder.getText(R.string.loading));
            this.shopHolder.loadSingle(request);
        } else if ("14".equals(type)) {
            this.shopHolder.detail.cache.logFields(this.shopHolder.detail.tag + "BL");
            // Same pic value as type 13; only the nf value and the log code differ.
            request.addParameter("nf", "0001041407080a0b0c0f101219" + TileMath.toHex((byte) 5));
            request.addParameter("pic", TileMath.toHex((byte) 4) + ":" + AppState.getSizeKey(3) + "_" + "[0]" + ";" + TileMath.toHex((byte) 20) + ":" + AppState.getSizeKey(6) + "_" + "[0]");
            request.setup(this.shopHolder.detail.getId(), this.shopHolder.detail.getId(), this.shopHolder.getText(R.string.loading));
            this.shopHolder.loadSingle(request);
        } else if ("22".equals(type)) {
            // Without a data id the dish page is opened locally instead of being queried
            if (id == null || TextUtils.isEmpty(id)) {
                this.shopHolder.detail.cache.logFields(this.shopHolder.detail.tag + "CB");
                // No request is sent in this case; the fragment receives the POI data after its
                // view is shown.
                this.shopHolder.activity.showView(15);
                ((PoiDishFragment) this.shopHolder.controller.getFragment(15)).setPoiData(this.shopHolder.currentPoi);
                return;
            }
            this.shopHolder.detail.cache.logFields(this.shopHolder.detail.tag + "CA");
            // The dish request carries no pic parameter.
            request.addParameter("nf", "0001020304050607080910");
            request.setup(this.shopHolder.detail.getId(), this.shopHolder.detail.getId(), this.shopHolder.getText(R.string.loading));
            this.shopHolder.loadSingle(request);
        }
    }
}
