/*
 * Handles Done and Enter in the search field by closing the keyboard; every other editor action
 * keeps its default handling.
 */
package com.mirora.ui.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done or Enter in the add-city search field. The results already follow the typed text, so the
 * action only closes the keyboard to show them.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MapDownloadActivity activity;

    SearchEditorActionListener(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // For IME actions event is null, so the Enter check is guarded.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.hideSoftInput();
            // Returning true consumes the action, while the false below lets the field run its
            // default behaviour.
            return true;
        }
        return false;
    }
}
