/*
 * Coordinates moving map files to a new storage path and holds the copier, deleter, timer, handler
 * and flag that its helper classes reach through this object. startCopy shows the progress
 * container and schedules a CopyProgressTimerTask. It then creates the CopyProgressHandler and
 * starts a CopyRunnable thread. The handler is assigned after the timer is scheduled, which relies
 * on the first tick being one second away. PathItemClickListener calls hasEnoughSpace before
 * startCopy.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.util.FileCopier;
import com.mirora.util.FileDeleter;

import java.io.File;
import java.util.Timer;

/**
 * 存储路径切换任务
 * 
 */
final class PathCopier {
  final MapPathActivity activity;
  Handler handler = null;
  FileCopier copier = null;
  FileDeleter deleter = null;
  /**
   * Set by CopyRunnable while it deletes an existing destination and read by the timer task on its
   * own thread to choose between deleter and copier.
   */
  boolean copying = false;
  Timer timer = null;
  ArrayAdapter adapter = null;

  Thread copyThread = null;

  /**
   * Codes 0 to 2 come from copier states and codes 3 to 5 from deleter states, as mapped in
   * CopyProgressTimerTask.
   */
  static final int MSG_PROGRESS = 0;
  static final int MSG_COPY_DONE = 1;
  static final int MSG_COPY_FAIL = 2;

  static final int MSG_DELETE_PROGRESS = 3;
  static final int MSG_DELETE_DONE = 4;
  static final int MSG_DELETE_FAIL = 5;

  String sourcePath;
  String destPath;

  public PathCopier(MapPathActivity context, ArrayAdapter arrayAdapter, String sourcePath, String destPath) {
    activity = context;
    this.adapter = arrayAdapter;
    this.sourcePath = sourcePath;
    this.destPath = destPath;
    this.copier = new FileCopier(this.sourcePath, this.destPath);
  }

  public final boolean hasEnoughSpace() {
    // A margin of 1 MiB is added, and the total must be strictly below the free bytes. For
    // example, a 100 MiB copy needs more than 101 MiB free. The directory is created first because
    // StatFs needs an existing path.
    final long FREE_SPACE = 1024 * 1024;
    long requiredSpaceSize = copier.getTotalSize();
    requiredSpaceSize += FREE_SPACE;
    String path = destPath;
    File root = new File(path);
    if (!root.exists()) {
      root.mkdirs();
    }
    StatFs sf = new StatFs(path);
    long blockSize = sf.getBlockSize();
    long availCount = sf.getAvailableBlocks();
    return requiredSpaceSize < availCount * blockSize;
  }

  public final void startCopy() {
    TextView progressText = (TextView) activity.emptyView
        .findViewById(R.id.loading_progress);
    progressText.setText(activity.getString(R.string.path_copy_tip, 0));
    activity.containerLayout.setVisibility(View.VISIBLE);

    timer = new Timer();
    // The task first runs after 1000 ms and then every 1000 ms until a terminal state cancels the
    // timer.
    timer.schedule(new CopyProgressTimerTask(this), 1000, 1000);
    handler = new CopyProgressHandler(this);
    copyThread = new Thread(new CopyRunnable(this));
    copyThread.start();
  }
}
