/*
 * Touch handler for the suggestion list: on press-down it hides the keyboard and moves focus to
 * the list, returning false so scrolling and item clicks still work.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class ResultListTouchListener implements View.OnTouchListener {
    
    final PoiSearchFragment owner;

    ResultListTouchListener(PoiSearchFragment owner) {
        this.owner = owner;
    }
    
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.activity.hideSoftInput();
            owner.resultListView.requestFocus();
        }
        return false;
    }
}
