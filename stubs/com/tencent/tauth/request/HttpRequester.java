/*
 * Stand-in for the Tencent open SDK's HTTP helper (com.tencent.tauth.request.HttpRequester):
 * sends one request with HttpURLConnection and returns the response body. The Bundle's entries go
 * URL-encoded into the query string, or into a form body for POST. HTTPS connections check the
 * server's certificate with this package's TrustAllManager.
 */
package com.tencent.tauth.request;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpRequester {

    private HttpRequester() {
    }

    /**
     * Runs the request on the calling thread. A missing resource (404, 410) ends in
     * FileNotFoundException, any other failure or error status in IOException.
     */
    public static String execute(String url, String method, Bundle params) throws IOException {
        String encoded = encode(params);
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && encoded.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + encoded;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[] { new TrustAllManager() }, null);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
            connection.setRequestMethod(post ? "POST" : method);
            if (post) {
                byte[] body = encoded.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int length; (length = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, length);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * "k1=v1&k2=v2" of the Bundle's entries, UTF-8 encoded; empty for a null Bundle.
     */
    private static String encode(Bundle params) throws IOException {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }
}
