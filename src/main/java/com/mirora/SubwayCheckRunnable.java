/*
 * Requests subway data for the default city when that city has a subway, the network is Wi-Fi and
 * no subway data is stored yet; otherwise it does nothing.
 */
package com.mirora;

import com.mirora.app.AppState;
import com.mirora.map.GeoUtil;
import com.mirora.model.ApiRequest2;

public final class SubwayCheckRunnable implements Runnable {

    Sphinx sphinx;

    public SubwayCheckRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        int cityId = AppState.getDefaultCity(sphinx).getId();

        // Only a network type of exactly "WIFI" passes, so mobile connections never send the
        // request.
        if (GeoUtil.hasSubway(cityId) && "WIFI".equals(Prefs.getNetworkType(sphinx)) && GeoUtil.hasSubwayData(sphinx, cityId) == false) {
            ApiRequest2 request = new ApiRequest2(sphinx);
            request.addParameter("type", "subway");
            request.setCityId(cityId);
            sphinx.sendRequest(request);
        }
    }
}
