/*
 * Sends keyboard submit actions in the feedback contact field to FeedbackActivity.submitFeedback.
 */
package com.mirora.ui.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done, Send or Enter in the feedback contact field submits the feedback, like the title bar's
 * submit button.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {

    final FeedbackActivity activity;

    EditorActionListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // For IME actions event is null, so the Enter check is guarded.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Returning true consumes the action, so the editor's default handling does not also
            // run.
            activity.submitFeedback();
            return true;
        }
        // Other actions, such as Next, and the release of the Enter key return false and keep the
        // default handling.
        return false;
    }
}
