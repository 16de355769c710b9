/*
 * Keeps the hint under the comment box up to date as the user types. At 30 or more characters it
 * shows the current count; below that it shows how many characters are still needed, with that
 * number colored.
 */
package com.mirora.ui.poi;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

final class CommentLengthWatcher implements TextWatcher {
   final EditCommentActivity activity;

   CommentLengthWatcher(EditCommentActivity paramEditCommentActivity) {
      this.activity = paramEditCommentActivity;
   }

   @Override
   public final void afterTextChanged(Editable paramEditable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
   }

   @Override
   public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
      // The text is read from the activity's comment field rather than from the callback's
      // argument, and it is trimmed, so "  abc  " counts as 3 and leaves 27 to go.
      CharSequence localCharSequence = this.activity.commentEdit.getText();
      String str1 = localCharSequence.toString().trim();
      int i = str1.length();
      // From 30 characters on the current length is shown, below that the remaining count in red
      if (i >= 30) {
         String str3 = String.valueOf(i);
         this.activity.lengthHintText.setText(this.activity.getResources().getString(2131296915, str3));
         return;
      }
      String str2 = String.valueOf(30 - i);
      SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(this.activity.getResources().getString(2131296914, str2));
      // The span starts at index 2 and is as long as the number, so it assumes the formatted text
      // puts the count at its third character; with 12 typed, "18" is colored over indices 2 to 4.
      localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-65536), 2, str2.length() + 2, 34);
      this.activity.lengthHintText.setText(localSpannableStringBuilder);
   }
}
