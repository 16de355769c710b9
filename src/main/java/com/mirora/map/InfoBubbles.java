/*
 * Shows and hides the single info bubble held by the map view's overlay manager. showBubble moves
 * the manager to the item and sizes the bubble's first child to its natural width within the
 * screen. It then sets the offset from the item icon, makes the bubble visible and redraws.
 * dismissBubble hides and redraws only when the bubble was visible.
 */
package com.mirora.map;

import android.view.View;
import android.view.ViewGroup;

import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.a.a.render.OverlayItem;
import com.a.a.render.OverlayManager;
import com.mapengine.core.geo.FloatPoint;

public final class InfoBubbles {
    public static void dismissBubble(MapView view) {
        OverlayManager om = view.getOverlayManager();
        boolean visible = ((OverlayManager)om).isVisible();
        if (visible) {
            ((OverlayManager)om).setVisible(false);
            view.refresh();
        }
    }
    
    public static void showBubble(MapView view, OverlayItem item, ViewGroup bubble) {
        try {
            OverlayManager m = view.getOverlayManager();
            ((OverlayManager)m).setPosition(item.getPosition());
            View b = (View) bubble.getChildAt(0);
            int maxWidth = AppState.displayMetrics.widthPixels;
            // Width is reset to wrap content before measuring, so a cap set on an earlier call
            // does not limit the new measurement.
            b.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            b.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // keep the bubble no wider than the screen
            if (b.getMeasuredWidth() > maxWidth) {
                b.getLayoutParams().width = maxWidth;
            } else {
                b.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ((OverlayManager)m).setContentView(bubble);

            // The offset point is the icon anchor shifted left by half the icon width; for
            // example, anchor x 30 and width 20 give x 20, with y unchanged.
            FloatPoint pos = new FloatPoint(item.getIcon().getAnchor().x -
                    item.getIcon().getSize().x / 2, item.getIcon().getAnchor().y);
            m.setOffset(pos, item.getAnchor());

            ((OverlayManager)m).setVisible(true);
            view.refresh();
        } catch (MapException e) {
        }
    }
}
