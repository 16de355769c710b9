/*
 * Handles taps on a storage path row, where the row's check box tag holds that row's path. Each
 * tap is logged with the current and chosen paths. Choosing a path other than mapPath unchecks
 * every entry and builds a new PathCopier from the current to the chosen path. If there is room it
 * starts the copy and checks the tapped box; if not, it shows a toast. Taps are ignored while
 * mapPath is null.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.mirora.R;

import java.util.List;

/**
 * ListView OnItemClick事件监听器
 * 
 */
final class PathItemClickListener implements
    AdapterView.OnItemClickListener {
  final MapPathActivity activity;

  PathItemClickListener(MapPathActivity context) {
    activity = context;
  }

  public final void onItemClick(AdapterView<?> parent,
      View view, int position, long id) {
    if (activity.mapPath == null) {
      return;
    }

    CheckBox selectedCheckBox = (CheckBox) view
        .findViewById(R.id.check);
    final String selectedItem = (String) selectedCheckBox.getTag();

    activity.logStat("BA", activity.mapPath, selectedItem);

    // Tapping the row of the current path only logs, with no copy and no change to the check
    // boxes.
    if (!selectedItem.equals(activity.mapPath)) {
      final List<CheckBox> entries = activity.entries;
      final int entryCount = entries.size();
      for (int i = 0; i < entryCount; i++) {
        CheckBox checkBox = entries.get(i);
        checkBox.setChecked(false);
      }

      // The old PathCopier is replaced even when the space check then fails. mapPath is passed as
      // the source path.
      activity.pathManager = new PathCopier(activity, activity.adapter, activity.mapPath, selectedItem);
      if (!activity.pathManager.hasEnoughSpace()) {
        Toast.makeText(activity, R.string.path_no_enough_space, Toast.LENGTH_SHORT).show();
        // The adapter is notified so the list redraws after every check box was cleared above,
        // since the tapped one is not checked in this branch.
        activity.adapter.notifyDataSetChanged();
      } else {
        activity.pathManager.startCopy();
        selectedCheckBox.setChecked(true);
      }
    }
  }
}
