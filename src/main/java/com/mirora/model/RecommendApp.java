/*
 * Holds a recommended app read from a record. Only the icon under tag 3 is built once, in the
 * constructor; the name, summary and url are read from the record on each call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A recommended app: tag 1 its name, 2 a summary, 3 its icon (a TKDrawable), 4 its download url.
 */
public final class RecommendApp extends BaseModel2 {

    /**
     * Builds a RecommendApp for each record through RecommendAppFactory.
     */
    public static final MessageFactory FACTORY = new RecommendAppFactory();

    private final TKDrawable icon;

    public RecommendApp(DataReader reader) {
        super(reader);
        icon = (TKDrawable) getObject((byte) 3, TKDrawable.factory);
    }

    public final String getName() {
        return getString((byte) 1);
    }

    public final String getSummary() {
        return getString((byte) 2);
    }

    public final TKDrawable getIcon() {
        return icon;
    }

    public final String getDownloadUrl() {
        return getString((byte) 4);
    }
}
