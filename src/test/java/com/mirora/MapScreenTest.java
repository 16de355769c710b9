/*
 * Exercises the map screen through real touch events on the window's decor view, so dispatch runs
 * exactly as on a device. Each helper idles the main looper after it acts, letting posted gesture
 * and UI work finish before the assertions. Animations advance only when a frame is drawn, so
 * tests that wait on one sleep in real time and then draw. A GPS fix is injected through TestApp,
 * and positions shown on the map are compared after GeoUtil's transform.
 */
package com.mirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/**
 * The map screen's own jobs, driven by touches on the screen as a user makes them: pan, double
 * tap zoom, my location, the compass, and a long press that drops a point whose marker brings
 * its card back when tapped. Frames are drawn with real pixels (NATIVE), as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    /**
     * The activity is built from an empty intent, and one second of looper time runs its posted
     * start-up work.
     */
    private static Sphinx openMap() {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return sphinx;
    }

    private static void touch(View screen, int action, float x, float y, long downTime) {
        // Every event of one gesture shares downTime, so the gesture detector treats DOWN, MOVE
        // and UP as one gesture; the event time is the current uptime.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        screen.dispatchTouchEvent(event);
        // The event is recycled after dispatch, and the looper is idled so handlers posted by the
        // gesture run before the next event.
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View screen, float x, float y) {
        // A tap is a DOWN and an UP at the same point with the same downTime and no delay between
        // them.
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, x, y, down);
        touch(screen, MotionEvent.ACTION_UP, x, y, down);
    }

    /** The map draws a frame, as the display would; running animations step on. */
    private static void drawFrame(View view) {
        // The bitmap size comes from the view, so the view must already be laid out; createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    /** A GPS fix at the place; where the map shows it. */
    private static Position locate(double latitude, double longitude) {
        TestApp.locateAt(latitude, longitude);
        // The transformed position is returned because the map shows fixes in GeoUtil's
        // transformed coordinates, and the tests compare against those.
        return GeoUtil.getInstance().transform(new Position(latitude, longitude));
    }

    @Test
    public void draggingTheMapMovesItsCentre() {
        Sphinx sphinx = openMap();
        Position before = sphinx.getMapView().getCenterPosition();
        View screen = sphinx.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The finger moves 25 pixels right and down four times and lifts at (200, 300), a drag of
        // 100 pixels in each direction.
        touch(screen, MotionEvent.ACTION_DOWN, 100, 200, down);
        for (int i = 1; i <= 4; i++) {
            touch(screen, MotionEvent.ACTION_MOVE, 100 + 25 * i, 200 + 25 * i, down);
        }
        touch(screen, MotionEvent.ACTION_UP, 200, 300, down);
        // Dragging right and down brings what lay west and north into view.
        Position after = sphinx.getMapView().getCenterPosition();
        // The map moves with the finger, so the centre now shows a place to the west and north of
        // the old one.
        assertTrue(after.getLongitude() < before.getLongitude());
        assertTrue(after.getLatitude() > before.getLatitude());
    }

    @Test
    public void doubleTapZoomsInOneLevel() throws Exception {
        Sphinx sphinx = openMap();
        MapView mapView = sphinx.getMapView();
        float level = mapView.getZoomLevel();
        View screen = sphinx.getWindow().getDecorView();
        // Two quick taps at the same point make a double tap.
        tap(screen, 160, 240);
        tap(screen, 160, 240);
        // The zoom animation runs on real time, so 400 ms pass before the drawn frame brings it to
        // its end; the level must rise by one within 0.01.
        Thread.sleep(400);
        drawFrame(mapView);
        assertEquals(level + 1, mapView.getZoomLevel(), 0.01);
    }

    @Test
    public void aFixShowsMyLocationAndTheLocationButtonCentresTheMapOnIt() {
        Sphinx sphinx = openMap();
        MapView mapView = sphinx.getMapView();
        Position position = locate(39.915, 116.404);
        // The location overlay's first item is the fix just given.
        Overlay2 location = mapView.getOverlay(Overlay2.LOCATION_OVERLAY);
        assertNotNull(location);
        assertEquals(position.getLatitude(), location.getItem(0).getPosition().getLatitude(), 1e-6);
        assertEquals(position.getLongitude(), location.getItem(0).getPosition().getLongitude(), 1e-6);

        // The location button switches to follow mode and centres the map on the fix. The
        // tolerance of 1e-4 degrees is looser than the overlay's 1e-6.
        sphinx.findViewById(R.id.location_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyLocation.MODE_FOLLOW, sphinx.myLocation.mode);
        assertEquals(position.getLatitude(), mapView.getCenterPosition().getLatitude(), 1e-4);
        assertEquals(position.getLongitude(), mapView.getCenterPosition().getLongitude(), 1e-4);
    }

    @Test
    public void theCompassButtonTurnsTheNeedleWithTheSensor() {
        Sphinx sphinx = openMap();
        SensorManager sensors = (SensorManager) sphinx.getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is added before the compass is used, and the compass is checked
        // only after a fix and the location button, the state in which it is shown.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        locate(39.915, 116.404);
        sphinx.findViewById(R.id.location_btn).performClick();
        ShadowLooper.idleMainLooper();
        View compass = sphinx.findViewById(R.id.compass_imv);
        assertEquals(View.VISIBLE, compass.getVisibility());

        compass.performClick();
        assertEquals(MyLocation.MODE_COMPASS, sphinx.myLocation.mode);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {90F, 0F, 0F}).build());
        // A heading of 90 degrees turns the needle by -90, against the device's turn; leaving
        // compass mode returns the needle to 0.
        assertEquals(-90F, compass.getRotation(), 0.01F);

        compass.performClick();
        assertEquals(MyLocation.MODE_FOLLOW, sphinx.myLocation.mode);
        assertEquals(0F, compass.getRotation(), 0.01F);
    }

    @Test
    public void aLongPressDropsAPointWhoseMarkerShowsItsCard() throws Exception {
        Sphinx sphinx = openMap();
        MapView mapView = sphinx.getMapView();
        View screen = sphinx.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, 160, 240, down);
        // Holding the finger down for 1.3 seconds of real time is well past the platform's
        // long-press timeout, so the gesture counts as a long press and not a tap.
        Thread.sleep(1300);
        touch(screen, MotionEvent.ACTION_UP, 160, 240, down);
        Overlay2 dropped = mapView.getOverlay(Overlay2.FALLING_OVERLAY);
        assertNotNull(dropped);
        // Dropping the point also opens its card.
        assertEquals(Sphinx.CARD_VIEW_ID, sphinx.getCurrentViewId());

        // Back leaves the point mode, then the card; the marker stays.
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press leaves the point mode and the second leaves the card, and the
        // looper is then idled.
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(Sphinx.HOME_VIEW_ID, sphinx.getCurrentViewId());

        Thread.sleep(600);
        OverlayItem marker = dropped.getItem(0);
        float zoom = mapView.getZoomLevel();
        // The marker's screen point is found by projecting its position to world pixels at the
        // current zoom and letting the map view turn those into screen pixels; the tap lands
        // there.
        FloatPoint point = mapView.toScreenPoint(TileMath.toWorld(marker.getPosition(), zoom), zoom);
        tap(screen, point.x, point.y);
        assertEquals(Sphinx.CARD_VIEW_ID, sphinx.getCurrentViewId());
        // The card shows the very overlay that holds the dropped point, not a copy.
        assertSame(dropped, sphinx.fragmentCache.getSettingsPage().getCardList());
    }
}
