/*
 * Stand-in for the Weibo SDK's request utility (obfuscated name `d.b`): URL-encodes a parameter
 * list as a query string or as a form body, and checks whether a network connection is usable.
 */
package com.weibo.sdk.android.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weibo.sdk.android.j;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class b {

    /**
     * Query string for a GET: "k1=v1&k2=v2" in list order, each part UTF-8 percent-encoded, a
     * space as %20. A null value is sent as an empty one.
     */
    public static String a(j params) {
        return encode(params).replace("+", "%20");
    }

    /**
     * Body of an application/x-www-form-urlencoded POST: the same pairs, a space as '+'.
     */
    public static String b(j params) {
        return encode(params);
    }

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean a(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String encode(j params) {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < params.a(); index++) {
            String key = params.a(index);
            String value = params.b(index);
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
