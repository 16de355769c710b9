/*
 * Throwable carrying only a message; errorCode is never set, so it stays 0.
 */
package com.tencent.tauth.request;

public final class RequestException extends Throwable {

    private int errorCode = 0;
    
    public RequestException(String enumString) {
        super(enumString);
    }
}
