/*
 * Stand-in for the analytics agent (com.monitor.agent.MonitorAgent) that TKActivity tells about
 * each screen's resume and pause. There is no analytics service here, so nothing is recorded.
 */
package com.monitor.agent;

import android.content.Context;

public final class MonitorAgent {

    private MonitorAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
