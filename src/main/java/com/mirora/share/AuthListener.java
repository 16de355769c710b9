/*
 * ShareManager and TKTencentOpenAPI.AuthReceiver call its one method after a sign-in succeeds.
 */
package com.mirora.share;

/**
 * Told when signing in to a share service has completed.
 */
public interface AuthListener {
    void onAuthComplete();
}
