/*
 * Turns a distance in metres into a short display string, switching to kilometres at exactly 1000.
 */
package com.mirora.util;

import android.content.Context;

/**
 * Distances as the screens show them: metres below a kilometre ("850m"), kilometres with one
 * decimal above ("1.2km", "12km" without a zero decimal).
 */
public final class AddressFormatter {

    private AddressFormatter() {
    }

    public static String formatDistance(Context context, int meters) {
        if (meters < 1000) {
            // Negative distances show as "0m"; 999 stays "999m".
            return Math.max(meters, 0) + "m";
        }
        // Example: 1500 becomes 1.5, which formatPrice receives with one decimal place.
        return DialogUtil.formatPrice(meters / 1000.0, 1) + "km";
    }
}
