/*
 * Touch listener that acts only on ACTION_UP while a touched row is recorded. It always returns
 * false, so the view's own touch handling still runs.
 */
package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

final class TouchSelectListener implements View.OnTouchListener {

    final BusLineResultFragment fragment;
    
    TouchSelectListener(BusLineResultFragment busLineResultFragment) {
        this.fragment = busLineResultFragment;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Any other action, or no row touched yet, returns at once.
        if(action != MotionEvent.ACTION_UP || fragment.resultAdapter == null) {
            return false;
        }
        
        if(fragment.resultAdapter.isSelected() || fragment.resultAdapter.isFocused() || fragment.resultAdapter.isPressed()) {
            fragment.resultAdapter.getTag();
        }
        
        return false;
    }
}
