/*
 * Background body of the path switch. It first deletes an existing destination with a FileDeleter,
 * then runs the copier on this thread, and sets the copying flag only for the deletion so the
 * timer task knows which to poll.
 */
package com.mirora.ui.more;

import com.mirora.util.FileCopier;
import com.mirora.util.FileDeleter;

import java.io.File;

final class CopyRunnable implements Runnable {
  final PathCopier task;

  CopyRunnable(PathCopier context) {
    task = context;
  }

  /**
   * After a cancel or an exception, a partly written destination is renamed with a _tmp suffix and
   * deleted under that name.
   */
  private void renameToTemp() {
    File f = new File(task.destPath);
    if (f.exists()) {
      String newPath = task.destPath + "_tmp";
      f.renameTo(new File(newPath));
      FileCopier.delete(newPath);
    }
  }

  @Override
  public final void run() {
    try {
      // 删除目标路径下已有的文件
      if (new File(task.destPath).exists()) {
        task.deleter = new FileDeleter(task.destPath);
        task.copying = true;
        task.deleter.delete();
      }
      // The flag must be cleared before copy() blocks so that the timer switches to reporting the
      // copier.
      task.copying = false;
      task.copier.copy();
      if (task.copier.isCancelled()) {
        renameToTemp();
      }
    } catch (Exception e) {
      renameToTemp();
    }
  }
}
