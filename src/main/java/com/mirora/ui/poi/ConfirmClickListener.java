/*
 * Handles the bottom bar's confirm button: logs an event under the fragment's tag, then asks the
 * activity to show a view, passing the current keyword as the input_text extra only when it is
 * non-empty.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final PoiResultFragment outer;

    ConfirmClickListener(PoiResultFragment that) {
        this.outer = that;
    }
    
    @Override
    public void onClick(View view) {
        outer.cache.logFields(outer.tag + "BA");
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(outer.keyword)) {
            intent.putExtra("input_text", outer.keyword);
        }
        outer.activity.showView(2131099688, intent);
    }
}
