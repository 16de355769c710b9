/*
 * Binds one storage-folder row per PathInfo, reusing recycled rows, and registers each row's check
 * box with the activity so that its list reaches every box that has been shown.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.util.PathInfo;

import java.util.List;

/**
 * Rows of the map-storage screen, one per storage folder (PathInfo): its name and folder, and a
 * check box tagged with the folder that is checked for the folder the map data is in now
 * (activity.mapPath). Every row's check box is kept in activity.entries, so a tap can uncheck
 * them all before a move starts.
 */
final class PathAdapter extends ArrayAdapter {

    final MapPathActivity activity;

    PathAdapter(MapPathActivity activity, Context context, List paths) {
        super(context, R.layout.more_mappath_list_item, paths);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list hands over no recycled view; a recycled row keeps
        // its check box, so the same box is bound again here.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.more_mappath_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView pathView = (TextView) convertView.findViewById(R.id.text);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
        PathInfo pathInfo = (PathInfo) getItem(position);
        nameView.setText(pathInfo.name);
        pathView.setText(pathInfo.path);
        // The tag carries the folder path, so a click handler can tell which folder the box stands
        // for.
        checkBox.setTag(pathInfo.path);
        // Example: when mapPath equals this row's path the box is checked, and a recycled row now
        // showing another folder is unchecked; a null mapPath leaves every box unchecked.
        checkBox.setChecked(pathInfo.path.equals(activity.mapPath));
        // The contains check keeps a recycled box from being listed twice, so entries holds one
        // reference per inflated row, not one per position.
        if (!activity.entries.contains(checkBox)) {
            activity.entries.add(checkBox);
        }
        return convertView;
    }
}
