/*
 * Turns the status codes posted by CopyProgressTimerTask into UI changes on the thread that
 * created it in PathCopier.startCopy. Deletion progress fills the first 5 points of the percentage
 * shown in the loading text, and copy progress fills the remaining 95. On success it switches the
 * stored map path and shows a result dialog. On either failure it hides the progress container and
 * shows a toast.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.util.DialogUtil;

final class CopyProgressHandler extends Handler {
  final PathCopier task;
  TextView progressText;

  CopyProgressHandler(PathCopier context) {
    task = context;
    progressText = (TextView) task.activity.emptyView
        .findViewById(R.id.loading_progress);
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    int progress = 0;
    switch (msg.what) {
      case PathCopier.MSG_PROGRESS:
        // Copy progress is scaled into the range above the deletion share, for example a copier
        // progress of 50 gives 50 × 0.95 + 5 = 52.5, shown as 52.
        progress = (int) (task.copier.getProgress() * 0.95f + 5);
        progressText.setText(task.activity.getString(R.string.path_copy_tip, progress));
        break;
      // The old mapPath is saved under prefs_prev_map_path before it is replaced with the copier's
      // destination; swapping these steps would store the new path as the previous one.
      case PathCopier.MSG_COPY_DONE:
        // 更新当前地图存储路径
        Prefs.putString(task.activity.activityContext, "prefs_prev_map_path",
            task.activity.mapPath);
        task.activity.mapPath = task.copier.getDestPath();
        Prefs.setMapPath(task.activity.mapPath);

        // The path list is redrawn so its rows reflect the new mapPath before the progress
        // container is hidden.
        task.adapter.notifyDataSetChanged();
        task.activity.containerLayout.setVisibility(View.GONE);
        String titleText = task.activity.getString(R.string.result);
        String messageText = task.activity.getString(R.string.path_copy_success);
        String confirmText = task.activity.getString(R.string.confirm);
        // The dialog cannot be cancelled, so the only way out is its button, whose
        // ResultDialogClickListener sets RESULT_OK and finishes the activity.
        DialogUtil.showDialog(task.activity, titleText, messageText, confirmText, null, new ResultDialogClickListener(this)).setCancelable(false);
        break;
      case PathCopier.MSG_COPY_FAIL:
      case PathCopier.MSG_DELETE_FAIL:
        task.activity.containerLayout.setVisibility(View.GONE);
        Toast.makeText(task.activity, R.string.path_copy_fail, Toast.LENGTH_SHORT).show();
        task.adapter.notifyDataSetChanged();
        break;
      case PathCopier.MSG_DELETE_PROGRESS:
      case PathCopier.MSG_DELETE_DONE:
        // Both deletion codes map the deleter's progress into the first 5 points, for example a
        // deleter progress of 60 shows 3.
        progress = (int) (task.deleter.getProgress() * 0.05f);
        progressText.setText(task.activity.getString(R.string.path_copy_tip, progress));
        break;
    }
  }
}
