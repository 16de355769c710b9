/*
 * Text watcher bound to one TKEditText. Of the three TextWatcher hooks only afterTextChanged acts,
 * and it uses the edited text's length to show or hide the box's clear button.
 */
package com.mirora.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the edit box's clear button while it holds text and hides it when empty.
 */
final class ClearTextWatcher implements TextWatcher {
    final TKEditText editText;

    ClearTextWatcher(TKEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This runs after every edit, so deleting the last character (length 0) hides the button
        // and typing the first character shows it again.
        if (s.length() > 0) {
            editText.showClearButton();
        } else {
            editText.hideClearButton();
        }
    }
}
