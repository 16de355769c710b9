/*
 * Executes one Apache HttpClient request and picks its proxy from the active network. Only on a
 * mobile connection with the http.proxyHost system property set does the request get that host as
 * its DEFAULT_PROXY; in every other case the parameter is set to null. The request then goes to
 * client.execute on the calling thread.
 */
package com.mirora.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;

import java.io.IOException;

/**
 * Sends one request; on a mobile network whose access point names a proxy, the request goes
 * through that proxy (the system's proxy setting), otherwise straight to the host.
 */
public final class HttpExecutor {

    private HttpExecutor() {
    }

    public static HttpResponse execute(Context context, HttpClient client, HttpRequestBase request, String url)
            throws IOException {
        HttpHost proxy = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(host)) {
                // A missing or non-numeric http.proxyPort falls back to 80, because
                // Integer.parseInt throws NumberFormatException for both null and non-numeric
                // text.
                int portNumber = 80;
                try {
                    portNumber = Integer.parseInt(port);
                } catch (NumberFormatException e) {
                }
                proxy = new HttpHost(host, portNumber);
            }
        }
        // Set on every call, null included, so a proxy left in the request's params by an earlier
        // call is replaced.
        request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        return client.execute(request);
    }
}
