/*
 * Stand-in for the Tencent open SDK's logger (com.tencent.tauth.request.Logger): writes the
 * request listeners' messages to android.util.Log.
 */
package com.tencent.tauth.request;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
