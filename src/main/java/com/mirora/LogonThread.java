/*
 * Runs the blocking sign-in off the UI thread. The user name and password are captured when the
 * thread is built, so it must be built after the fields are read; the activity itself is passed to
 * weiboApi.logon as the listener.
 */
package com.mirora;

/**
 * WeiboLogon's sign-in thread: signs in with the entered user name and password. The screen hears
 * the outcome through its WeiboRequestListener callbacks, on this thread.
 */
final class LogonThread extends Thread {
    final WeiboLogon activity;
    final String username;
    final String password;

    LogonThread(WeiboLogon activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        activity.weiboApi.logon(username, password, activity);
    }
}
