package com.mirora.ui.more;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog事件监听器
 * 
 */
final class PathDialogClickListener implements
    DialogInterface.OnClickListener {
  final MapPathActivity activity;

  PathDialogClickListener(MapPathActivity context) {
    this.activity = context;
  }

  /**
   * The negative button cancels the copy and the progress timer, then hides the progress
   * container. The positive button only clears the copier's cancelled flag. Both assume
   * pathManager has been set.
   */
  public final void onClick(DialogInterface dialog, int whichButton) {
    if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
      final PathCopier pathManager = activity.pathManager;
      pathManager.copier.cancel();
      pathManager.timer.cancel();
      pathManager.activity.containerLayout.setVisibility(View.GONE);
      pathManager.adapter.notifyDataSetChanged();
    } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
        activity.pathManager.copier.setCancelled(false);
    }
  }
}
