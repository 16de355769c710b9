/*
 * Connects the app to Qzone in two steps. login sends the user to the authorisation page,
 * AuthReceiver stores the returned access token in Prefs under KEY_ACCESS_TOKEN, and share reads
 * it back to post. That saved token is the only state the steps share, so share returns false
 * until a sign-in has stored one.
 */
package com.mirora.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.tencent.tauth.request.RequestLauncher;
import com.tencent.tauth.request.RequestListener;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Sharing to Qzone through the Tencent open API: login() opens the authorisation page, whose
 * result comes back as the broadcast com.tencent.auth.BROWSER to AuthReceiver, which keeps the
 * access token; share() then posts a text with it.
 */
public final class TKTencentOpenAPI {

    /** Setting that keeps the access token. */
    static final String KEY_ACCESS_TOKEN = "prefs_tencent_access_token";
    /** The app's id at the open platform; the real one is not part of the sources. */
    static final String APP_ID = "YOUR_QQ_APP_ID";
    static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";
    static final String SHARE_URL = "https://graph.qq.com/share/add_share";

    /**
     * Only static members and the nested receiver; no instances.
     */
    private TKTencentOpenAPI() {
    }

    /**
     * Opens the authorisation page; its screen is reported to the activity under request code
     * activity_tencent.
     */
    public static void login(TKActivity activity) {
        // The result is the authorize URL with response_type=token, client_id set to APP_ID and
        // scope=add_share as its query.
        Uri uri = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", APP_ID)
                .appendQueryParameter("scope", "add_share")
                .build();
        try {
            // Opened as a view intent, normally in a browser; when no app handles it the exception
            // is dropped and nothing happens.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), R.id.activity_tencent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Posts {@code text} to Qzone with the kept token; without one nothing is sent and false is
     * returned.
     */
    public static boolean share(Activity activity, String text, boolean appInstalled, boolean nightMode) {
        String token = Prefs.getString(activity, KEY_ACCESS_TOKEN);
        // An empty saved token counts as none.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        Bundle params = new Bundle();
        params.putString("access_token", token);
        params.putString("oauth_consumer_key", APP_ID);
        params.putString("format", "json");
        // The same text serves as the post's title and its summary.
        params.putString("title", text);
        params.putString("summary", text);
        // RequestLauncher sends the POST, and its answer only reaches the log.
        new RequestLauncher().request(SHARE_URL, params, "POST", new RequestListener() {
            @Override
            public void onComplete(String respString, Object state) {
                Log.d("TKTencentOpenAPI", "share: " + respString);
            }

            @Override
            public void onFileNotFound(FileNotFoundException e) {
                Log.w("TKTencentOpenAPI", "share failed", e);
            }

            @Override
            public void onIoError(IOException e) {
                Log.w("TKTencentOpenAPI", "share failed", e);
            }
        });
        // True means the request was handed over, not that the post succeeded.
        return true;
    }

    /**
     * Takes the authorisation result: a token is kept and the listener told.
     */
    public static final class AuthReceiver extends BroadcastReceiver {
        final TKActivity activity;
        final AuthListener listener;

        public AuthReceiver(TKActivity activity, AuthListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("access_token");
            // A broadcast without a token, or with an empty one, is ignored and the listener is
            // not told.
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // Saved before the listener runs, so a share started from onAuthComplete finds the
            // token.
            Prefs.putString(context, KEY_ACCESS_TOKEN, token);
            if (listener != null) {
                listener.onAuthComplete();
            }
        }
    }
}
