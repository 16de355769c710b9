/*
 * Refreshes the search results on every text change; the before and after callbacks are left
 * empty.
 */
package com.mirora.ui.more;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rebuilds the add-city results from the trimmed search text on every change.
 */
final class SearchTextWatcher implements TextWatcher {
    final MapDownloadActivity activity;

    SearchTextWatcher(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Because of the trim, adding or removing only outer spaces repeats the same search; for
        // example "abc " searches for "abc".
        activity.refreshSearchList(s.toString().trim());
    }
}
