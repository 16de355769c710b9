/*
 * Limits one added guest-name EditText to a Codec.getLength measure of 50. Characters just before
 * the cursor are deleted until the text fits; the text is then replaced and the cursor put where
 * deletion stopped. It works like BookNameWatcher but is bound to the field passed to it.
 */
package com.mirora.ui.hotel;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mirora.util.Codec;

final class LengthLimitWatcher implements TextWatcher {
    final HotelPanel owner;
    /**
     * LengthLimitWatcher: keeps an added guest row's text within 50 by the Codec.getLength
     * measure, deleting characters before the cursor until the text fits.
     */
    final EditText editText;

    LengthLimitWatcher(HotelPanel panel,
            EditText editText1) {
        this.owner = panel;
        this.editText = editText1;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start,
            int before, int count) {
        // Reads from the bound EditText, so each row's watcher trims only its own row.
        Editable guestName = this.editText.getText();
        int len = Codec.getLength(guestName.toString());
        if (len > 50) {
            int index = Selection.getSelectionEnd(guestName);
            String newName = guestName.toString();
            // Example, if each deleted character lowers the measure by one: length 51, cursor 10.
            // Index 9 is removed and the cursor ends at 9.
            for (; len > 50; index--) {
                newName = newName.substring(0, index - 1) + newName.substring(index, newName.length());
                len = Codec.getLength(newName);
            }
            // The setText call triggers this method again, and that pass finds the length within
            // the limit.
            this.editText.setText(newName);
            Selection.setSelection(this.editText.getText(), index);
        }
    }
}
