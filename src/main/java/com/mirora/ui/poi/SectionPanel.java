/*
 * Base for one part of a detail block; it owns a view and the container the view belongs in.
 * Subclasses only supply refresh, while the final methods handle placement and visibility.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * One visible part of a POI detail block: a view that the detail page attaches to one of its
 * containers and hides before every reload. refresh fills the view from the block's data and
 * shows or hides it. visible is the block's own switch for the part (HotelPanel turns its room and
 * description parts on and off with it); show and hide leave it alone.
 */
public abstract class SectionPanel {

    final LinearLayout container;
    final View view;
    /**
     * Starts true, so a part shows unless its block turns it off.
     */
    boolean visible = true;

    SectionPanel(LinearLayout container, View view) {
        this.container = container;
        this.view = view;
    }

    public abstract void refresh();

    public final void show() {
        view.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        view.setVisibility(View.GONE);
    }

    /**
     * Adds the view to the container, moving it out of any other parent first. A view already in
     * the container stays where it is.
     */
    public final void attach() {
        ViewParent parent = view.getParent();
        if (parent == container) {
            return;
        }
        // Android's addView throws when the view still has another parent, so it is removed from
        // that parent first. Calling attach twice leaves a single copy in the container.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
    }
}
