/*
 * A LinearLayout subclass with only the constructor that layout inflation calls, so it can be
 * named in XML; its content comes entirely from the layout.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The hotel bar of the POI result list (R.id.hotel_navigation_widget), declared in its layout with
 * its children there. PoiResultFragment shows it for hotel results and hides it otherwise.
 */
public class NavigationWidget extends LinearLayout {

    public NavigationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
