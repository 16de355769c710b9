/*
 * Stand-in for the Weibo SDK's request exception (obfuscated name `i`): the checked error that
 * HttpUtil throws when a request fails on the network or the server answers with a status other
 * than 200.
 */
package com.weibo.sdk.android;

public class i extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Wraps the network or I/O failure that ended the request.
     */
    public i(Exception cause) {
        super(cause);
    }

    /**
     * A server answer that is not 200: the body the server sent and its HTTP status code.
     */
    public i(String body, int statusCode) {
        super("HTTP " + statusCode + ": " + body);
    }
}
