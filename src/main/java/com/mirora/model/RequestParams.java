/*
 * Collects the session, the current city and the startup info into a query string, encoded the
 * same way as request bodies. Each entry is added only when its source is present: an empty
 * session, no current city or null startup info is left out. The map keeps the order sessionid, c,
 * ci, and the values are read once, when the object is built.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.app.AppState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's common parameters for the server's web pages (feedback): the user's session
 * ("sessionid"), the current city ("c") and the client description ("ci", Prefs.getStartupInfo).
 */
public final class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams(Context context) {
        String session = AppState.appKey;
        if (!TextUtils.isEmpty(session)) {
            params.put("sessionid", session);
        }
        if (AppState.currentCity != null) {
            params.put("c", String.valueOf(AppState.currentCity.getId()));
        }
        String info = Prefs.getStartupInfo();
        if (info != null) {
            params.put("ci", info);
        }
    }

    /**
     * The parameters as a url query string (without the '?').
     */
    public String toQueryString() {
        return Request.HttpClient.encodeForm(params, Prefs.getEncoding());
    }
}
