package com.mirora.android.input;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard show and hide helpers. The handler uses the main looper, so posted shows run on the UI
 * thread.
 */
public final class InputMethodHelper {
    Activity activity;
    InputMethodManager imm;
    Handler handler;
    
    private ShowRunnable showRunnable = new ShowRunnable(this, (byte) 0);
    
    private ShowNowRunnable showNowRunnable = new ShowNowRunnable(this, (byte) 0);
    
    public InputMethodHelper(Activity activity) {
        this.activity = activity;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler(activity.getMainLooper());
    }
    
    public final void showSoftInput(View view) {
        if (view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    
    public final void hideSoftInput(View view) {
        if (view != null) {
            view.clearFocus();
            // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly in place.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
    
    /**
     * Acts on whichever view has focus; nothing happens when none does.
     */
    public final void hideCurrentSoftInput(boolean clear) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            if (clear) view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public final void showCurrentFocus() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            showNowRunnable.view = view;
            handler.post(showNowRunnable);
        }
    }
    
    public final void showCurrentFocusDelayed() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            showRunnable.view = view;
            // Both delayed methods share one runnable. A second call within 200 ms changes its
            // view before the first post runs and posts it again.
            handler.postDelayed(showRunnable, 200);
        }
    }
    
    public final void showViewDelayed(View view) {
        if (view != null) {
            showRunnable.view = view;
            handler.postDelayed(showRunnable, 200);
        }
    }
}
