/*
 * Error panel built in code as a vertical, centred message above a retry button. The page sets the
 * message and whether retrying is offered, and registers itself so that a button click logs the
 * retry and calls its reload.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.cache.ActionLog;

/**
 * Shown when a page's request failed: a message and, where trying again can help, a retry
 * button that makes the page fetch its data again.
 */
public class RetryView extends LinearLayout implements View.OnClickListener {

    private TextView messageView;
    private Button retryButton;
    /**
     * Null until setRetryListener runs; while it is null the button does nothing.
     */
    private PageLifecycle retryListener = null;
    private String tag = null;

    public RetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = new Button(context);
        retryButton.setText(com.mirora.R.string.retry);
        retryButton.setOnClickListener(this);
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The page that fetches again on retry; its action log tag prefixes the retry entry ("ZR").
     */
    public void setRetryListener(PageLifecycle listener, String tag) {
        this.retryListener = listener;
        this.tag = tag;
    }

    /**
     * Shows the message; the retry button only when {@code retry} is set.
     */
    public void setMessage(int resId, boolean retry) {
        messageView.setText(resId);
        // GONE rather than INVISIBLE, so without the button the message alone sits centred.
        retryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The log entry is written before reload and is skipped when no tag was given; with no
        // listener nothing happens, not even the log entry.
        if (retryListener != null) {
            if (tag != null) {
                ActionLog.getInstance(getContext()).logFields(tag + "ZR");
            }
            retryListener.reload();
        }
    }
}
