/*
 * Inflates a three-button options panel and sends each button to another view, logging an event
 * code for each. The first button hands the current query to the POI page and shows view 43. The
 * second restores the traffic page's route type and shows view 24. The third hides the inner panel
 * view and shows view 34.
 */
package com.mirora.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;

public final class OptionsPanel extends BasePanel implements View.OnClickListener {

    private View panelView;
    private View firstButton;
    private View secondButton;
    private View thirdButton;

    public OptionsPanel(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        contentView = inflater.inflate(2130903079, arg1, false);
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    protected final void findViews() {
        firstButton = contentView.findViewById(R.id.firstButton);
        secondButton = contentView.findViewById(R.id.secondButton);
        thirdButton = contentView.findViewById(R.id.thirdButton);
        panelView = contentView.findViewById(R.id.panelView);
    }

    @Override
    protected final void bindListeners() {
        // Calls super first so this panel keeps the base touch listener as well as the button
        // listeners.
        super.bindListeners();
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    public final View getPanelView() {
        return panelView;
    }

    @Override
    public final void onClick(View arg0) {
        int id = arg0.getId();
        if(id == R.id.firstButton) {
            cache.logFields("ZC");
            dataHub.getPoiPage().setQuery(activity.getCurrentQuery());
            activity.showView(43);
        } else if(id == R.id.secondButton) {
            // The saved route type is checked again before page 24 opens. The event is logged
            // after the switch.
            dataHub.getTrafficRoutePage().restoreRouteType();
            activity.showView(24);
            cache.logFields("ZE");
        } else if(id == R.id.thirdButton) {
            cache.logFields("ZF");
            // 8 is View.GONE, so the inner panel view is removed from layout before view 34 opens.
            panelView.setVisibility(8);
            activity.showView(34);
        }
    }
}
