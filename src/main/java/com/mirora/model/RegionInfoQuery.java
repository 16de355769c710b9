/*
 * Asks the server about one region's offline map data and hands the answer to the map engine.
 * setRegionId must be called before sending, because fillParams reads regionId at that point.
 * parseResponse then passes the same id, together with the reply's values, to
 * GeoUtil.setRegionInfo.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.map.GeoUtil;

/**
 * Asks for the description of a region's offline map data (api type "region"): parameter "rid"
 * the region, "dv" the data format version. The reply's size (tag 2) and version (tag 3) go to
 * GeoUtil.setRegionInfo.
 */
public final class RegionInfoQuery extends Request {

    private final GeoUtil mapEngine;

    private final String dataVersion;

    /**
     * Stays 0 until setRegionId is called.
     */
    private int regionId;

    public RegionInfoQuery(Context context, GeoUtil mapEngine, String dataVersion) {
        super(context, "region");
        this.mapEngine = mapEngine;
        this.dataVersion = dataVersion;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    @Override
    protected void fillParams() {
        super.fillParams();
        addParameter("dv", dataVersion);
        addParameter("rid", String.valueOf(regionId));
    }

    @Override
    protected void parseResponse(byte[] body) {
        super.parseResponse(body);
        // Both tags must be present; a partial reply leaves the engine untouched.
        if (response != null && response.has((byte) 2) && response.has((byte) 3)) {
            mapEngine.setRegionInfo(regionId, (int) response.getLong((byte) 2), (int) response.getLong((byte) 3));
        }
    }
}
