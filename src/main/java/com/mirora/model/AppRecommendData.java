/*
 * Wraps the recommended apps reply, building an AppRecommendList from the nested map under tag 2
 * once, after the base code and description are read.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to the recommended apps request (AppRecommendRequest): the app list under tag 2.
 */
public final class AppRecommendData extends BaseResponse {

    private AppRecommendList appRecommendList;

    public AppRecommendData(DataReader reader) {
        super(reader);
        // Without a tree or tag 2 the list stays null, so callers must check getAppRecommendList
        // for null.
        if (data != null && data.has((byte) 2)) {
            appRecommendList = new AppRecommendList(data.getChild((byte) 2));
        }
    }

    public final AppRecommendList getAppRecommendList() {
        return appRecommendList;
    }
}
