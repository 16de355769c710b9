/*
 * Loading indicator that centres its children. When inflated with no children of its own, it
 * builds a progress spinner and a loading message, and startLoading makes it visible again.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirora.R;

/**
 * Shown while a page waits for its data: a spinning progress and a message (id loading_txv).
 * Declared in a layout with its own children it keeps them; otherwise it makes these two.
 */
public class QueryingView extends LinearLayout {

    public QueryingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in the layout are already added by the time this runs, so the default
        // pair is only built when the layout gave none.
        if (getChildCount() == 0) {
            addDefaultViews();
        }
    }

    private void addDefaultViews() {
        ProgressBar progress = new ProgressBar(getContext());
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView message = new TextView(getContext());
        message.setId(R.id.loading_txv);
        message.setText(R.string.loading);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the view with its progress running.
     */
    public void startLoading() {
        setVisibility(VISIBLE);
        // Only direct children are checked, so a progress bar nested inside a declared child is
        // left as it is.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ProgressBar) {
                ((ProgressBar) getChildAt(i)).setIndeterminate(true);
            }
        }
    }
}
