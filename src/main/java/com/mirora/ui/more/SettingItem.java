/*
 * Holds the state of one row in the settings list.
 */
package com.mirora.ui.more;

import android.view.View;

final class SettingItem {

    protected String title;
    protected String summary;
    protected boolean checked;
    protected boolean enabled;
    protected int itemType;
    protected View.OnClickListener clickListener;
    
    final SettingActivity activity;
    
    public SettingItem(SettingActivity activity, String title, String summary) {
        this.activity = activity;
        // New items start unchecked and disabled. itemType stays 0 until it is set, which
        // SettingItemClickListener treats as no action.
        checked = false;
        enabled = false;
        this.title = title;
        this.summary = summary;
    }
}
