/*
 * Click handler that ends the guide screen by calling finishGuide on the owning
 * GuideScreenActivity.
 */
package com.mirora;

import android.view.View;

final class GuideScreenClickListener implements View.OnClickListener {

    final GuideScreenActivity activity;

    GuideScreenClickListener(GuideScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishGuide();
    }
}
