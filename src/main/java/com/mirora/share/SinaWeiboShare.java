/*
 * Sends a post through WeiboClient with this object as the request listener; share builds the text
 * and the two callbacks log the outcome.
 */
package com.mirora.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import unnamed.WeiboApiException;
import unnamed.WeiboClient;
import unnamed.WeiboRequestListener;

/**
 * Posts a text to the signed-in Sina Weibo account without a screen (a request's "sina" share).
 */
public final class SinaWeiboShare implements WeiboRequestListener {

    final Activity activity;
    final boolean appInstalled;
    final boolean nightMode;

    public SinaWeiboShare(Activity activity, boolean appInstalled, boolean nightMode) {
        this.activity = activity;
        this.appInstalled = appInstalled;
        this.nightMode = nightMode;
    }

    /**
     * Posts {@code text}, then {@code url} when given, with the picture at {@code picPath} when
     * given. The result is only logged.
     */
    public static void share(SinaWeiboShare sharer, String text, String picPath, String url) {
        // Example: text 'Cafe' and url 'u' give 'Cafe u'; an empty or null url leaves the text
        // alone.
        String post = TextUtils.isEmpty(url) ? text : text + " " + url;
        // An empty picture path is passed on as null.
        WeiboClient.getInstance().publish(post, TextUtils.isEmpty(picPath) ? null : picPath, sharer);
    }

    @Override
    public void onComplete(String response) {
        Log.d("SinaWeiboShare", "posted");
    }

    @Override
    public void onError(WeiboApiException e) {
        Log.w("SinaWeiboShare", "post failed: " + e.getMessage());
    }
}
