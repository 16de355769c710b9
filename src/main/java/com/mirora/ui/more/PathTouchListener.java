/*
 * Touch listener that consumes every event by returning true, so the view it is attached to gets
 * no touch handling of its own.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class PathTouchListener implements View.OnTouchListener {
  final MapPathActivity activity;

  PathTouchListener(MapPathActivity context) {
    activity = context;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return true;
  }
}
