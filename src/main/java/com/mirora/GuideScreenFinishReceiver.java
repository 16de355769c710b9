/*
 * Finishes the GuideScreenActivity passed to its constructor whenever any broadcast reaches it,
 * without looking at the context or the intent's contents.
 */
package com.mirora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GuideScreenFinishReceiver extends BroadcastReceiver {
    final GuideScreenActivity activity;

    GuideScreenFinishReceiver(GuideScreenActivity guideScreenActivity) {
        this.activity = guideScreenActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
