/*
 * Measures a path on the map. Points arrive through addMeasurePoint and are kept in order in
 * points, and redraw rebuilds the markers, the line and the distance text from that list each
 * time. enterPage switches the map to MEASURE_DISTANCE mode with the centre cross shown and the
 * map controls hidden; leavePage sets NORMAL mode and removes what was drawn. The points survive
 * leaving, so reopening the panel shows the earlier measure until reset or the clear button
 * empties the list.
 */
package com.mirora.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.render.Anchor;
import com.a.a.render.AnchorMode;
import com.a.a.render.Overlay2;
import com.a.a.render.OverlayBitmap;
import com.a.a.render.OverlayItem;
import com.a.a.render.RotationMode;
import com.a.a.render.RouteOverlay;
import com.mapengine.core.error.MapException;
import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.map.MapView;
import com.mirora.ui.BasePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Measuring a distance on the map (panel 46). While it is open the map is in measure mode: the
 * cross in the middle of the map marks the next point, and each tap on the map adds the map
 * centre (Sphinx's map listeners call addMeasurePoint). The points are joined by a line and the
 * total length is shown; the last point can be taken back, the title bar's right button starts
 * over.
 */
public final class ConfirmFragment extends BasePanel implements View.OnClickListener {

    /** Name of the line shape and of the point overlay on the map. */
    private static final String MEASURE_LAYER = "measure";

    /**
     * The measured points in the order they were added; the distance is the sum over each
     * consecutive pair.
     */
    private final List<Position> points = new ArrayList<Position>();

    private TextView distanceText;
    private Button undoButton;

    public ConfirmFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(R.layout.measure_distance, container);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "FC";
    }

    @Override
    protected void findViews() {
        super.findViews();
        distanceText = (TextView) contentView.findViewById(R.id.distance_txv);
        undoButton = (Button) contentView.findViewById(R.id.undo_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        undoButton.setOnClickListener(this);
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.measure_distance_title);
        rightButton.setText(R.string.measure_distance_clear);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        // The map state is reset before measure mode is set, and redraw then shows any points kept
        // from an earlier visit.
        activity.resetMapState();
        activity.setMapMode(MapMode.MEASURE_DISTANCE);
        activity.getSelectPointView().setVisibility(View.VISIBLE);
        activity.getPrimaryControlView().setVisibility(View.INVISIBLE);
        activity.getSecondaryControlView().setVisibility(View.INVISIBLE);
        redraw();
    }

    @Override
    public void leavePage() {
        super.leavePage();
        // Leaving measure mode gives the map its controls back.
        activity.setMapMode(MapMode.NORMAL);
        MapView mapView = activity.getMapView();
        mapView.deleteShape(MEASURE_LAYER);
        mapView.deleteOverlay(MEASURE_LAYER);
    }

    /**
     * Adds a point at the end of the measured line.
     */
    public void addMeasurePoint(Position position) {
        if (position == null) {
            return;
        }
        // The logged number is the count after adding, for example 3 for the third point.
        cache.logFields(tag + "BA", Integer.valueOf(points.size() + 1));
        points.add(position);
        redraw();
    }

    /**
     * Drops every point, to measure anew.
     */
    public void reset() {
        points.clear();
        // Off screen nothing is drawn; enterPage redraws when the panel opens.
        if (isCurrentPage()) {
            redraw();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == undoButton) {
            // Undo on an empty list does nothing; redraw disables the button in that case anyway.
            if (!points.isEmpty()) {
                cache.logFields(tag + "BB");
                points.remove(points.size() - 1);
                redraw();
            }
        } else if (view == rightButton) {
            cache.logFields(tag + "ZB");
            points.clear();
            redraw();
        }
    }

    /**
     * Draws the points and the line through them, and shows the length.
     */
    private void redraw() {
        MapView mapView = activity.getMapView();
        // Both the line shape and the marker overlay are deleted before redrawing, so removed
        // points never stay on the map.
        mapView.deleteShape(MEASURE_LAYER);
        mapView.deleteOverlay(MEASURE_LAYER);
        if (!points.isEmpty()) {
            try {
                OverlayBitmap icon = OverlayBitmap.loadFromResource(activity.getResources(),
                        R.drawable.stop_mark_normal1, 4);
                Overlay2 overlay = new Overlay2(MEASURE_LAYER);
                for (int i = 0, size = points.size(); i < size; i++) {
                    // One marker per point, all sharing the same icon.
                    overlay.addItem(new OverlayItem(points.get(i), icon, icon, null,
                            new Anchor(AnchorMode.SCREEN, RotationMode.SCREEN)));
                }
                mapView.addOverlay(overlay);
            } catch (MapException e) {
                // The points are still measured; only their markers are missing.
            }
            // A line needs two points, so a single point shows only its marker.
            if (points.size() > 1) {
                // The line gets a copy of the list, so a later undo or add leaves the drawn shape
                // unchanged until the next redraw.
                mapView.addShape(new RouteOverlay(new ArrayList<Position>(points), MEASURE_LAYER));
            }
        }
        // refresh runs even when the list is empty, so removing the last point also clears it from
        // the view.
        mapView.refresh();

        undoButton.setEnabled(!points.isEmpty());
        // Below two points there is no distance: with no points the text asks for a first point,
        // and with one it asks for the next.
        if (points.size() < 2) {
            distanceText.setText(points.isEmpty() ? R.string.measure_distance_start : R.string.measure_distance_next);
        } else {
            double meters = 0;
            for (int i = 1, size = points.size(); i < size; i++) {
                meters += Position.distanceMeters(points.get(i - 1), points.get(i));
            }
            // For example, 850.4 m shows as 850 after Math.round, while 1234 m passes 1.234 to the
            // kilometre format.
            if (meters < 1000) {
                distanceText.setText(getString(R.string.measure_distance_meters, Long.valueOf(Math.round(meters))));
            } else {
                distanceText.setText(getString(R.string.measure_distance_kilometers, Double.valueOf(meters / 1000)));
            }
        }
    }
}
