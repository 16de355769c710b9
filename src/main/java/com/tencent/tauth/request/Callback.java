/*
 * Callback with two onResult overloads, one for an int result and one for any object.
 */
package com.tencent.tauth.request;

public interface Callback {
    public void onResult(int value);

    public void onResult(Object object);
}
