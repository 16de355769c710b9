/*
 * Click listener for the copy-success dialog: any button sets RESULT_OK with an empty Intent and
 * finishes the path activity, which it reaches through the handler's PathCopier.
 */
package com.mirora.ui.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class ResultDialogClickListener implements DialogInterface.OnClickListener {
  final CopyProgressHandler handler;

  ResultDialogClickListener(CopyProgressHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent data = new Intent();
    handler.task.activity.setResult(Activity.RESULT_OK, data);
    handler.task.activity.finish();
  }
}
