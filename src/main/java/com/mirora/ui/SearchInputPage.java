/*
 * Search input panel: createView inflates its layout, binds the header widgets, and caches a text
 * color list and an accent color from resources in public fields for other code to read.
 */
package com.mirora.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.widget.TKEditText;

public final class SearchInputPage extends BasePanel {
    /**
     * Filled only in createView, so it is null until the view has been created.
     */
    public ColorStateList textColors;
    /**
     * Filled only in createView, so it is 0 until the view has been created.
     */
    public int accentColor;

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        contentView = inflater.inflate(2130903206, viewgroup, false);
        // findViews must run before bindListeners, because the listeners attach to the buttons
        // that findViews looks up; both need contentView to be inflated first.
        findViews();
        bindListeners();
        Resources resources = activity.getResources();
        textColors = resources.getColorStateList(2131165245);
        accentColor = resources.getColor(2131165218);
        return contentView;
    }

    public SearchInputPage(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    protected final void findViews() {
        // Runs the base lookup first, then points the inherited header fields at this layout's own
        // back, action and right buttons, search field and header view.
        super.findViews();
        backButton = (Button)contentView.findViewById(R.id.back_btn);
        searchEdit = (TKEditText)contentView.findViewById(R.id.search_et);
        actionButton = (Button)contentView.findViewById(R.id.action_btn);
        rightButton = (Button)contentView.findViewById(R.id.right_btn);
        headerView = contentView.findViewById(R.id.header);
    }

}
