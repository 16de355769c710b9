/*
 * Text watcher whose three callbacks are all empty, so attaching it changes nothing; the activity
 * it holds is never used.
 */
package com.mirora.ui.user;

import android.text.Editable;
import android.text.TextWatcher;

final class UpdatePhoneEmptyTextWatcher implements TextWatcher {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneEmptyTextWatcher(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
