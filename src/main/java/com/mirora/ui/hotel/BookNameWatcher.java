/*
 * Caps the text of the first guest-name field of the owning panel, measured with Codec.getLength,
 * at 50. When an edit goes over the limit, characters just before the cursor are deleted one at a
 * time until the measure is back within 50. The field's text is then replaced, and the cursor is
 * put where the deletions stopped.
 */
package com.mirora.ui.hotel;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.mirora.util.Codec;

final class BookNameWatcher implements TextWatcher {
    final HotelPanel owner;

    BookNameWatcher(HotelPanel panel) {
        this.owner = panel;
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
            int count, int after) {
        // Reads the owner's field, not the charSequence argument, so it always sees the full
        // current text.
        Editable bookName = this.owner.bookNameEdit.getText();
        int len = Codec.getLength(bookName.toString());
        if (len > 50) {
            int index = Selection.getSelectionEnd(bookName);
            String newName = bookName.toString();
            // Example, if each deleted character lowers the measure by one: length 52, cursor 30.
            // Index 29 is removed, then 28, and the cursor ends at 28.
            for (; len > 50; index--) {
                newName = newName.substring(0, index - 1) + newName.substring(index, newName.length());
                len = Codec.getLength(newName);
            }
            // setText fires onTextChanged again, and that pass finds the length within 50, so it
            // returns without trimming.
            this.owner.bookNameEdit.setText(newName);
            Selection.setSelection(this.owner.bookNameEdit.getText(), index);
        }
    }
}
