/*
 * Robolectric tests of MapView. Each test starts from a resumed Activity showing a fresh MapView,
 * then drives it through setCityId, zoom calls, coordinate conversion and simulated taps. Results
 * are checked against the city list's data and the surface's view size. Taps go straight to the
 * surface's onTouchEvent rather than through the activity's dispatch.
 */
package com.a.a.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.maplib.engine.event.EventSource;
import com.maplib.engine.event.EventType;
import com.maplib.engine.event.ItemSelectedListener;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A MapView in an Activity, with no GPU: centred on a city from the shipped city list, zoomed in
 * and out, converting a position to a screen point and back, and passing a tap on a marker to the
 * marker's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private Activity activity;
    private MapView mapView;
    private MapSurfaceView surface;

    @Before
    public void showAMap() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // City data is loaded before the MapView is built, as every test looks cities up by id.
        GeoUtil.init(activity);
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        // The tests rely on the MapView's first child being a MapSurfaceView; the cast fails
        // otherwise.
        surface = (MapSurfaceView) mapView.getChildAt(0);
    }

    @Test
    public void centresOnACityAndZoomsInAndOut() throws Exception {
        CityInfo beijing = GeoUtil.getCityInfo(1);
        assertTrue(beijing.isAvailable());
        mapView.setCityId(1);

        Position center = mapView.getCenterPosition();
        assertNotNull(center);
        assertEquals(beijing.getPosition().getLatitude(), center.getLatitude(), 1e-6);
        assertEquals(beijing.getPosition().getLongitude(), center.getLongitude(), 1e-6);
        assertEquals(beijing.getZoomLevel(), mapView.getZoomLevel(), 1e-6);
        // Round trip: the city lookup for the centre must give back city 1.
        assertEquals(1, GeoUtil.getCityId(center));

        float zoom = mapView.getZoomLevel();
        // From zoom z, one zoom in gives z + 1, and two zoom outs then give z - 1, each step one
        // whole level.
        mapView.zoomIn();
        assertEquals(zoom + 1, mapView.getZoomLevel(), 1e-6);
        mapView.zoomOut();
        mapView.zoomOut();
        assertEquals(zoom - 1, mapView.getZoomLevel(), 1e-6);
        // zooming keeps the centre
        assertEquals(center.getLatitude(), mapView.getCenterPosition().getLatitude(), 1e-6);
        assertEquals(center.getLongitude(), mapView.getCenterPosition().getLongitude(), 1e-6);
    }

    @Test
    public void convertsAPositionToAScreenPointAndBack() throws Exception {
        mapView.setCityId(1);
        mapView.zoomIn();
        float zoom = mapView.getZoomLevel();
        Position near = new Position(39.910, 116.410);
        // The position is projected to world coordinates at the current zoom and then to the
        // screen, and the surface converts it back; the two must agree within 1e-5 degrees.
        FloatPoint point = mapView.toScreenPoint(TileMath.toWorld(near, zoom), zoom);
        Position back = surface.screenToPosition(point.x, point.y);
        assertEquals(near.getLatitude(), back.getLatitude(), 1e-5);
        assertEquals(near.getLongitude(), back.getLongitude(), 1e-5);

        // the centre is in the middle of the map, north is up and east is right
        FloatPoint middle = mapView.toScreenPoint(TileMath.toWorld(mapView.getCenterPosition(), zoom), zoom);
        // The centre must land within one pixel of the view's middle.
        assertEquals(surface.viewSize.x / 2, middle.x, 1.0);
        assertEquals(surface.viewSize.y / 2, middle.y, 1.0);
        // Larger x and smaller y than the middle: east is right and, with screen y growing
        // downward, north is up.
        assertTrue(point.x > middle.x);
        assertTrue(point.y < middle.y);
    }

    @Test
    public void aTapOnAMarkerReachesItsListener() throws Exception {
        mapView.setCityId(1);
        Position place = new Position(39.905, 116.400);
        OverlayBitmap icon = OverlayBitmap.loadFromResource(activity.getResources(), R.drawable.statusbar_icon, 5);
        OverlayItem item = new OverlayItem(place, icon, icon, "a place", null);
        final List<EventSource> tapped = new ArrayList<EventSource>();
        item.addListener(EventType.CLICK, new ItemSelectedListener() {
            @Override
            public void onItemSelected(EventSource source) {
                tapped.add(source);
            }
        });
        Overlay2 overlay = new Overlay2(Overlay2.POI_OVERLAY);
        overlay.addItem(item);
        // Adding the overlay must both register it under its type and make it the current overlay.
        mapView.addOverlay(overlay);
        assertSame(overlay, mapView.getOverlay(Overlay2.POI_OVERLAY));
        assertSame(overlay, mapView.getCurrentOverlay());

        // a tap beside the marker misses it
        FloatPoint marker = mapView.toScreenPoint(item.getProjectedPoint(), OverlayItem.PROJECTION_ZOOM);
        // A tap 200 pixels right of and below the marker point must reach no listener.
        tap(marker.x + 200, marker.y + 200);
        assertTrue(tapped.isEmpty());

        // A tap two pixels above the marker point must count as a hit and deliver the item itself
        // as the event source.
        tap(marker.x, marker.y - 2);
        assertEquals(1, tapped.size());
        assertSame(item, tapped.get(0));
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a short tap; both events are recycled
        // after use, since obtain takes them from a pool.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        surface.onTouchEvent(down);
        surface.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
