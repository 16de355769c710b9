/*
 * A Gallery in which a fling moves at most one item. onTouchEvent records the selection at
 * ACTION_DOWN, and onFling steps one item through the left or right key handler only while the
 * selection still matches that record. The two-argument constructor also sets itemWidth from the
 * screen size.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.mirora.app.AppState;

public class TKGallery extends Gallery {
    
    int itemWidth;
    
    int touchDownPosition = 0;
    
    public TKGallery(Context context) {
        super(context);
    }
    
    public TKGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // itemWidth is 85% of the shorter screen side; 720 by 1280 gives 612. The one-argument
        // constructor leaves it 0.
        int screenWidth = AppState.displayMetrics.widthPixels > AppState.displayMetrics.heightPixels ? AppState.displayMetrics.heightPixels : AppState.displayMetrics.widthPixels;
        itemWidth = (int) (0.85 * screenWidth);
    }

    @Override    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (touchDownPosition == getSelectedItemPosition()) {
            // A rightward swipe (e2 to the right of e1) acts as DPAD_LEFT and moves to the
            // previous item.
            onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        // super.onFling is never called, so the default fling scroll does not happen; the event is
        // always consumed.
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPosition = getSelectedItemPosition();
        }
        return super.onTouchEvent(event);
    }    
}
