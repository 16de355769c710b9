/*
 * Runnable that calls the activity's launchNext with the two flags it was built with. The
 * constructor takes firstLaunch before fromSplash, matching launchNext's argument order.
 */
package com.mirora;

final class LauncherStartTask implements Runnable {
    
    final LauncherActivity activity;
    final boolean fromSplash;
    final boolean firstLaunch;
    
    LauncherStartTask(LauncherActivity launcherActivity, boolean firstLaunch, boolean fromSplash) {
        this.activity = launcherActivity;
        this.firstLaunch = firstLaunch;
        this.fromSplash = fromSplash;
    }

    @Override
    public final void run() {
        activity.launchNext(firstLaunch, fromSplash);
    }
}
