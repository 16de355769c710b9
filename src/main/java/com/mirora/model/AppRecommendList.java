/*
 * Reads one page of recommended apps through ListModel and builds the RecommendApp list under tag
 * 2 once, in the constructor.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * The recommended apps: tag 1 the total, tag 2 the apps (RecommendApp list).
 */
public final class AppRecommendList extends ListModel {

    private final List apps;

    public AppRecommendList(DataReader reader) {
        super(reader);
        apps = getList((byte) 2, RecommendApp.FACTORY);
    }

    public final List getApps() {
        return apps;
    }
}
