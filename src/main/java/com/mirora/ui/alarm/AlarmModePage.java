/*
 * Alarm setup panel whose two buttons each hand off to the nearby-POI page; this page itself only
 * inflates its layout, wires the buttons and logs. init sets tag "CP", and enterPage relabels the
 * back button on every entry.
 */
package com.mirora.ui.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.DataQuery;
import com.mirora.ui.BasePanel;

/**
 * Lets the user find the alarm's stop by its bus line or by the stop's name. Both open view 35
 * with a fresh query; only the final setData argument differs.
 */
public final class AlarmModePage extends BasePanel
    implements View.OnClickListener {

    private Button walkButton;

    private Button driveButton;

    public AlarmModePage(Sphinx sphinx) {
        super(sphinx);
        walkButton = null;
        driveButton = null;
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView = inflater.inflate(2130903040, viewgroup, false);
        // findViews must come before bindListeners, which attaches this panel to the two button
        // fields; those fields stay null until findViews fills them.
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    public final void enterPage()
    {
        super.enterPage();
        // This is set on each entry rather than in createView, so the label is applied again
        // whenever the page is shown.
        backButton.setText(getString(2131297414));
    }

    @Override
    public final void init(Bundle bundle)
    {
        super.init(bundle);
        tag = "CP";
    }

    @Override
    public final void leavePage()
    {
        super.leavePage();
    }

    @Override
    public final void onClick(View view)
    {
        int i = view.getId();
        if (i == R.id.setup_walk_btn)
        {
            // The event codes BA and BB tell the two buttons apart in the log.
            logEvent("BA", new Object[0]);
            DataQuery dataquery = new DataQuery(activity);
            // The final argument (4 here, bus lines; 5 for stops) is the only difference between
            // the two modes.
            dataHub.getPoiNearbyPage().openWithCallback(dataquery, null, 2, null, 4);
            // openWithCallback runs before showView(35), so the nearby page already has its query
            // when it is shown.
            activity.showView(35);
        } else if (i == R.id.setup_drive_btn)
        {
            logEvent("BB", new Object[0]);
            DataQuery dataquery1 = new DataQuery(activity);
            dataHub.getPoiNearbyPage().openWithCallback(dataquery1, null, 2, null, 5);
            activity.showView(35);
        }
    }

    @Override
    protected final void findViews()
    {
        super.findViews();
        walkButton = (Button)contentView.findViewById(R.id.setup_walk_btn);
        driveButton = (Button)contentView.findViewById(R.id.setup_drive_btn);
    }

    @Override
    protected final void bindListeners()
    {
        super.bindListeners();
        // Both buttons share this panel's onClick, which dispatches on the view id.
        walkButton.setOnClickListener(this);
        driveButton.setOnClickListener(this);
    }
}
