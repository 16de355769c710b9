/*
 * Asks the server for recommended apps: Request sends api type "a" and calls createResponse with
 * the parsed tree, and getAppRecommendData hands the typed reply back.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.DataReader;

/**
 * Fetches the list of recommended apps (api type "a"); its reply is the AppRecommendData.
 */
public final class AppRecommendRequest extends Request {

    public AppRecommendRequest(Context context) {
        super(context, "a");
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        return new AppRecommendData(reader);
    }

    public AppRecommendData getAppRecommendData() {
        BaseResponse reply = getResponse();
        // Null while no reply is held or when the held reply is not an AppRecommendData.
        return reply instanceof AppRecommendData ? (AppRecommendData) reply : null;
    }
}
