/*
 * Opens the map tools popup from the tools button. The first click inflates the menu, builds a
 * full-size focusable popup stored in Sphinx.toolsPopup and wires every item to one shared
 * ToolsMenuItemClickListener; later clicks reuse that popup. Every click also logs FBBN, writes
 * prefs_map_tools, hides the tools tip, syncs the zoom-button checkbox with its preference and
 * shows the popup under the tools button.
 */
package com.mirora;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

final class ToolsMenuClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    ToolsMenuClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.statistics.logFields("FBBN");
        Prefs.putString(sphinx.activityContext, "prefs_map_tools", "1");
        sphinx.toolsTipView.setVisibility(View.GONE);
        // The popup is built only once, so its item listeners stay bound to the listener instance
        // that first built it.
        if (sphinx.toolsPopup == null) {
            View view2 = sphinx.inflater.inflate(R.layout.map_tools_menu, null, false);
            sphinx.toolsPopup = new PopupWindow(view2);
            PopupWindow popupwindow = sphinx.toolsPopup;
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for width and height, so the popup fills
            // the window.
            popupwindow.setWindowLayoutMode(-1, -1);
            sphinx.toolsPopup.setFocusable(true);
            sphinx.toolsPopup.setOutsideTouchable(true);
            // With a background set, outside touches can dismiss the popup; on older Android
            // versions setOutsideTouchable has no effect without one.
            sphinx.toolsPopup.setBackgroundDrawable(new BitmapDrawable());
            // -1 selects the platform's default popup animation.
            sphinx.toolsPopup.setAnimationStyle(-1);
            sphinx.toolsPopup.update();
            View map_tool = view2.findViewById(R.id.map_tool);
            View show_area = view2.findViewById(R.id.show_area);
            View edit_area = view2.findViewById(R.id.edit_area);
            View zoom_map = view2.findViewById(R.id.zoom_map);
            View layout_show_zoom_button = view2.findViewById(R.id.layout_show_zoom_button);
            CheckBox show_zoom_button = (CheckBox)view2.findViewById(R.id.show_zoom_button);
            // One listener serves all items; it gets the checkbox so it can reset it after
            // toggling the preference.
            ToolsMenuItemClickListener listener = new ToolsMenuItemClickListener(this, show_zoom_button);
            map_tool.setOnClickListener(listener);
            show_area.setOnClickListener(listener);
            edit_area.setOnClickListener(listener);
            zoom_map.setOnClickListener(listener);
            layout_show_zoom_button.setOnClickListener(listener);
            show_zoom_button.setOnClickListener(listener);

            // Touching this item closes the popup without consuming the touch.
            view2.findViewById(R.id.tv_tools_popitem).setOnTouchListener(new PopupTouchDismissListener(this));
        }
        // Looked up again from the content view because the checkbox found above exists only on
        // the click that built the popup.
        CheckBox show_zoom_button = (CheckBox)sphinx.toolsPopup.getContentView().findViewById(R.id.show_zoom_button);
        // The checkbox is checked while prefs_show_zoom_button is not set, so a fresh install
        // starts checked.
        boolean tag = !Prefs.isSet(sphinx.activityContext, "prefs_show_zoom_button");
        show_zoom_button.setChecked(tag);
        sphinx.toolsPopup.showAsDropDown(sphinx.toolsButton, 0, 0);
    }
}
