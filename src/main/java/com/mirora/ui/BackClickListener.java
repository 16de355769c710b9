/*
 * Handles a click by logging the activity's page code with the suffix "ZA" and then finishing that
 * activity.
 */
package com.mirora.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.statistics.logFields(activity.pageCode + "ZA");
        activity.finish();
    }
}
