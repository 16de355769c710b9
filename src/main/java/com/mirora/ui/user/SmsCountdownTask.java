/*
 * Timer task counting down from 60: each run posts the formatted count to the owner's handler and
 * then decrements, so 61 messages cover 60 down to 0. The next run cancels the holder's timer,
 * clears the owner's counting flag and posts the idle text.
 */
package com.mirora.ui.user;

import android.os.Message;

import java.util.TimerTask;

final class SmsCountdownTask extends TimerTask {
    int remaining = 60;
    final CountDownTask holder;

    SmsCountdownTask(CountDownTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (remaining >= 0) {
            Message message = new Message();
            message.obj = holder.owner.context.getString(2131296795, String.valueOf(remaining));
            holder.owner.handler.sendMessage(message);
            remaining --;
        } else {
            holder.timer.cancel();
            holder.owner.counting = false;
            Message message = new Message();
            // Count texts leave arg1 at 0. arg1 2 with the idle text marks the end.
            message.arg1 = 2;
            message.obj = holder.owner.idleText;
            holder.owner.handler.sendMessage(message);
        }
    }
}
