/*
 * Subway-map download. It adds the stored map version to the request and, after the reply is
 * parsed, writes any new map bytes to the city's file and records their version.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.Prefs;
import com.mirora.map.GeoUtil;
import com.mirora.model.data.DataReader;
import com.mirora.util.DialogUtil;

import java.io.File;

/**
 * Asks for a city's subway map (api type "m", parameter "type"=subway, with the version held on
 * the device as "v"). A reply with the map (bytes under tag 2, its version under tag 3) is stored
 * where GeoUtil looks for the city's subway map; code 953 means the city has none.
 */
public final class ApiRequest2 extends Request {

    public ApiRequest2(Context context) {
        super(context, "m");
    }

    @Override
    protected void fillParams() {
        super.fillParams();
        int cityId = getCityId();
        // The version is sent only when GeoUtil returns a map path for the city; without one, the
        // server is asked without a version.
        if (cityId != -1 && GeoUtil.getSubwayMapPath(context, cityId) != null) {
            String version = Prefs.getString(context, Prefs.subwayUpdateKey(cityId));
            if (version != null) {
                addParameter("v", version);
            }
        }
    }

    @Override
    protected void parseResponse(byte[] body) {
        super.parseResponse(body);
        DataReader reply = response;
        int cityId = getCityId();
        // With no reply, no city, or no map bytes under tag 2 (as in the 953 reply), the file and
        // the stored version are left unchanged.
        if (reply == null || cityId == -1 || reply.getBytes((byte) 2) == null) {
            return;
        }
        File map = GeoUtil.getSubwayMapFile(context, cityId);
        // Creates the folder first, so the write has a directory to put the file in.
        map.getParentFile().mkdirs();
        if (DialogUtil.writeFile(map.getPath(), reply.getBytes((byte) 2), true)) {
            String version = reply.getString((byte) 3);
            if (version != null) {
                Prefs.putString(context, Prefs.subwayUpdateKey(cityId), version);
            }
        } else {
            // A failed write deletes whatever reached the file and leaves the stored version as it
            // was.
            map.delete();
        }
    }
}
