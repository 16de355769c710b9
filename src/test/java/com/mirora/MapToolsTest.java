/*
 * Drives the tools popup on a map screen opened fresh before each test, with a local server from
 * TestApp.withServer behind it. chooseTool opens the popup, clicks one of its items and idles the
 * looper. Each test then checks what that item leaves behind: a view id, a map mode, a file, an
 * overlay or a started activity. Work that finishes off the main thread is awaited with
 * TestApp.waitFor.
 */
package com.mirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.render.Overlay2;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.app.AppState;
import com.mirora.ui.common.TakeScreenshotActivity;
import com.mirora.ui.traffic.TrafficCompassActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

/**
 * The map tools menu (subway map, screenshot, distance measuring, the traffic compass) and the
 * subway map the map screen fetches on Wi-Fi, on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapToolsTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    private Sphinx sphinx;

    @Before
    public void openMap() {
        sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void chooseTool(int id) {
        // The popup must be showing before its item is clicked, because the item is looked up in
        // the popup's own content view.
        sphinx.findViewById(R.id.map_tools_btn).performClick();
        assertTrue(sphinx.toolsPopup.isShowing());
        sphinx.toolsPopup.getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(float x, float y) throws InterruptedException {
        View screen = sphinx.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Down and up share one time, and the same event object is reused: only its action
        // changes, so the up keeps the down's coordinates.
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        screen.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_UP);
        screen.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
        // a second tap this soon would be a double tap
        Thread.sleep(600);
    }

    @Test
    public void theSubwayItemShowsTheCitySubwayMap() throws Exception {
        chooseTool(R.id.map_tool);
        assertEquals(22, sphinx.getCurrentViewId());
        final WebView page = (WebView) sphinx.fragmentCache.getSubwayMapPage().findViewById(R.id.content_brw);
        // The page loads its file asynchronously, so the test polls until a URL has been loaded.
        TestApp.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String path = GeoUtil.getSubwayMapPath(sphinx, AppState.getDefaultCity(sphinx).getId());
        assertNotNull(path);
        // The loaded URL must point at the subway map file GeoUtil gives for the default city.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file://" + path));
    }

    @Test
    public void theScreenshotItemTakesAPictureOfTheMap() throws Exception {
        chooseTool(R.id.show_area);
        Bitmap picture;
        // The capture file is read right after the click, so the tool writes it before the looper
        // goes idle; its size must match the map view's.
        try (FileInputStream in = new FileInputStream(new File(sphinx.getCacheDir(), "map_capture.png"))) {
            picture = BitmapFactory.decodeStream(in);
        }
        assertEquals(sphinx.getMapView().getWidth(), picture.getWidth());
        assertEquals(sphinx.getMapView().getHeight(), picture.getHeight());
        // The tool also starts TakeScreenshotActivity, which shows a bitmap of the same width.
        Intent shown = shadowOf(sphinx).getNextStartedActivity();
        TakeScreenshotActivity screen = Robolectric.buildActivity(TakeScreenshotActivity.class, shown).setup().get();
        BitmapDrawable image = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.screenshot_imv)).getDrawable();
        assertEquals(picture.getWidth(), image.getBitmap().getWidth());
    }

    @Test
    public void measuringAddsEachTappedPointAndShowsTheLength() throws Exception {
        chooseTool(R.id.edit_area);
        assertEquals(46, sphinx.getCurrentViewId());
        assertEquals(MapMode.MEASURE_DISTANCE, sphinx.getMapMode());
        // The 600 ms pause inside tap keeps these two taps from becoming a double tap, so each
        // adds one point to the measure overlay.
        tap(100, 200);
        tap(200, 300);
        Overlay2 points = sphinx.getMapView().getOverlay("measure");
        assertEquals(2, points.size());
        // The expected text is built from the same distance function and string resource, with the
        // metres divided by 1000 to give kilometres.
        double meters = Position.distanceMeters(points.getItem(0).getPosition(), points.getItem(1).getPosition());
        TextView length = (TextView) sphinx.fragmentCache.getRoutePage().findViewById(R.id.distance_txv);
        assertEquals(sphinx.getString(R.string.measure_distance_kilometers, meters / 1000), length.getText().toString());
    }

    @Test
    public void theCompassItemOpensTheTrafficCompassAndTheZoomItemHidesTheZoomButtons() {
        chooseTool(R.id.zoom_map);
        // The zoom_map item starts TrafficCompassActivity.
        assertEquals(TrafficCompassActivity.class.getName(),
                shadowOf(sphinx).getNextStartedActivity().getComponent().getClassName());
        View zoomButtons = sphinx.getMapView().getZoomControls();
        // The hide item sets the zoom buttons to GONE and the show item sets them back to VISIBLE.
        chooseTool(R.id.layout_show_zoom_button);
        assertEquals(View.GONE, zoomButtons.getVisibility());
        chooseTool(R.id.show_zoom_button);
        assertEquals(View.VISIBLE, zoomButtons.getVisibility());
    }

    @Test
    public void onWifiTheMapScreenFetchesTheCitySubwayMap() throws Exception {
        int city = AppState.getDefaultCity(sphinx).getId();
        // Without this check, a subway map already on disk would make the test pass without any
        // fetch.
        assertFalse(GeoUtil.hasSubwayData(sphinx, city));
        ConnectivityManager network = (ConnectivityManager) sphinx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance leaves the type name (which the app reads) unset.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the app decides on Wi-Fi from it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(network).setActiveNetworkInfo(wifi);
        // SubwayCheckRunnable runs ten seconds after the start.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The fetch finishes off the main thread, so the test polls until the file exists.
        TestApp.waitFor(() -> GeoUtil.hasSubwayData(sphinx, city));
        assertTrue(GeoUtil.hasSubwayData(sphinx, city));
    }
}
