/*
 * Polls the copy job once per second on the Timer thread and posts status codes to PathCopier's
 * handler, which does the UI work. While the copying flag is set it reports the deleter's state,
 * otherwise the copier's.
 */
package com.mirora.ui.more;

import android.os.Message;

import java.util.TimerTask;

final class CopyProgressTimerTask extends TimerTask {
  final PathCopier task;

  CopyProgressTimerTask(PathCopier context) {
    task = context;
  }

  @Override
  public final void run() {
    // Only the copier branch sends this Message; any copier state not listed returns without
    // posting anything.
    Message msg = new Message();
    if (task.copying) {
      switch (task.deleter.getState()) {
        case DELETING:
          task.handler.sendEmptyMessage(PathCopier.MSG_DELETE_PROGRESS);
          break;
        case COMPLETE:
          task.handler.sendEmptyMessage(PathCopier.MSG_DELETE_DONE);
          break;
        case FAIL:
          // In the deletion branch only FAIL stops the timer; COMPLETE keeps polling, so once
          // CopyRunnable clears the flag the next tick reports copier state.
          task.timer.cancel();
          task.handler.sendEmptyMessage(PathCopier.MSG_DELETE_FAIL);
          break;
        default:
          break;
      }
    } else {
      switch (task.copier.getState()) {
        case COPYING:
          msg.what = PathCopier.MSG_PROGRESS;
          break;
        case COPY_COMPLETED:
          msg.what = PathCopier.MSG_COPY_DONE;
          task.timer.cancel();
          break;
        case COPY_FAIL:
          msg.what = PathCopier.MSG_COPY_FAIL;
          task.timer.cancel();
          break;
        default:
          return;
      }
      task.handler.sendMessage(msg);
    }
  }
}
