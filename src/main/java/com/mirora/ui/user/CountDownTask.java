/*
 * Starts the timer thread for one countdown of the button.
 */
package com.mirora.ui.user;

import java.util.Timer;

/**
 * One countdown of a CountDownButton: starts a timer that runs SmsCountdownTask once a second
 * and marks the button as counting until the task or finishCountDown stops it.
 */
final class CountDownTask {
    final CountDownButton owner;
    final Timer timer;

    CountDownTask(CountDownButton owner) {
        this.owner = owner;
        timer = new Timer();
        // Set before scheduling, because the first tick runs with no delay and must already see
        // the button as counting.
        owner.counting = true;
        timer.schedule(new SmsCountdownTask(this), 0, 1000);
    }
}
