/*
 * Reads a start-up picture record and decides, from the app's clock, whether the picture is due
 * now.
 */
package com.mirora.model;

import android.app.Activity;

import com.mirora.model.data.DataReader;
import com.mirora.util.DateUtil;

/**
 * A start-up picture of the "StartupDisplay" file: tag 1 its image url, 2 and 3 the times
 * (milliseconds) from and until which it is shown; an absent time leaves that side open.
 */
public final class SplashItem extends BaseModel2 {

    public static final MessageFactory ITEM_FACTORY = new SplashItemFactory();

    public SplashItem(DataReader reader) {
        super(reader);
    }

    public final String getImageUrl() {
        return getString((byte) 1);
    }

    /**
     * True while the app's current time lies in the picture's display window.
     */
    public final boolean isAvailable(Activity activity) {
        long now = DateUtil.getCurrentTime(activity);
        // Both bounds are inclusive, and a missing tag falls back to the widest value. For
        // example, with from 1000 and no until, now 1000 gives true and now 999 gives false.
        return now >= getLong((byte) 2, Long.MIN_VALUE) && now <= getLong((byte) 3, Long.MAX_VALUE);
    }
}
