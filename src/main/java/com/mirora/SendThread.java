/*
 * The order in run matters: sendMode is set to SEND before publish so the callbacks read the right
 * mode. content and picUri are read when the thread runs, not when it is built, so a picture
 * removed before then is not sent.
 */
package com.mirora;

/**
 * WeiboSend's send thread: publishes the post text with the picture, if one is still attached. The
 * screen hears the outcome through its WeiboRequestListener callbacks, on this thread, with
 * sendMode telling them it was a send.
 */
final class SendThread extends Thread {
    final WeiboSend activity;

    SendThread(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.sendMode = WeiboSend.SEND;
        activity.weiboApi.publish(activity.content, activity.picUri, activity);
    }
}
