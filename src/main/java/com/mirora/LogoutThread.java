/*
 * The order in run matters: sendMode must already be LOGOUT when weiboApi.logout starts, because
 * the shared callbacks read that field to tell a logout from a send.
 */
package com.mirora;

/**
 * WeiboSend's logout thread: signs the account out. The screen hears the outcome through its
 * WeiboRequestListener callbacks, on this thread, with sendMode telling them it was a logout.
 */
final class LogoutThread extends Thread {
    final WeiboSend activity;

    LogoutThread(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.sendMode = WeiboSend.LOGOUT;
        activity.weiboApi.logout(activity);
    }
}
