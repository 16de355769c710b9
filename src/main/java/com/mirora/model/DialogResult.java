/*
 * Response that carries an optional dialog message read from key 2 of the payload.
 */
package com.mirora.model;

import android.text.TextUtils;

import com.mirora.model.data.DataReader;

public final class DialogResult extends BaseResponse {

    private String dialogMessage;

    public DialogResult(final DataReader json) {
        super(json);
        dialogMessage = getString((byte) 2);
    }

    public final String getDialogMessage() {
        return dialogMessage;
    }

    @Override
    public final String toString() {
        // The message is appended only when non-empty, so a null or empty message leaves the base
        // text unchanged.
        if (TextUtils.isEmpty(dialogMessage)) {
            return super.toString();
        } else {
            return super.toString() + " dialogMessage: " + dialogMessage;
        }
    }
    
}
