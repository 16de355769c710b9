/*
 * Follows the start on a fresh TestApp state: TestApp.launch returns the intent the splash
 * started, and the tests build the next activity from it. TestApp.skipGuide marks the guide as
 * seen, so a launch goes straight to the map. The later tests drive Sphinx through its whole
 * lifecycle with an ActivityController, and they check what lasts into the next launch, such as
 * the default city.
 */
package com.mirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The start: the launcher's splash leads to the guide on a first run and to the map after it, and
 * the map screen's zoom buttons and city change work; a launch after the map was left starts it
 * again, in the city last shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void firstRunShowsTheGuideAndItsSecondPageLeadsToTheMap() {
        Intent next = TestApp.launch();
        assertEquals(GuideScreenActivity.class.getName(), next.getComponent().getClassName());
        // The guide is built from the intent the splash started, as the system would do.
        GuideScreenActivity guide = Robolectric.buildActivity(GuideScreenActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_screen_uIViewPager)).setCurrentItem(1);
        // The guide's button is clicked only after moving to its second page, and it must start
        // Sphinx.
        guide.findViewById(R.id.activity_guide_screen_uIButton).performClick();
        Intent map = shadowOf(guide).getNextStartedActivity();
        assertEquals(Sphinx.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToTheMap() {
        TestApp.skipGuide();
        assertEquals(Sphinx.class.getName(), TestApp.launch().getComponent().getClassName());
    }

    @Test
    public void aLaunchAfterBackLeftTheMapStartsItAgain() {
        TestApp.skipGuide();
        ActivityController<Sphinx> map = Robolectric.buildActivity(Sphinx.class, TestApp.launch()).setup();
        // Back on the map screen finishes the activity rather than going back inside it.
        map.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(map.get().isFinishing());
        // Taking the controller through pause, stop and destroy ends the old activity, so the next
        // launch meets no running map.
        map.pause().stop().destroy();
        assertEquals(Sphinx.class.getName(), TestApp.launch().getComponent().getClassName());
    }

    @Test
    public void aMapFolderThatCannotBeWrittenClosesTheMap() throws Exception {
        TestApp.skipGuide();
        // A plain file named map is placed inside the folder set as the map path.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card");
        folder.mkdirs();
        new File(folder, "map").createNewFile();
        Prefs.setMapPath(folder.getPath());
        ActivityController<Sphinx> map = Robolectric.buildActivity(Sphinx.class, TestApp.launch()).setup();
        // With that file in place, Sphinx finishes during setup instead of showing the map.
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
    }

    @Test
    public void zoomButtonsChangeTheLevel() {
        Sphinx sphinx = TestApp.openMap();
        MapView mapView = sphinx.getMapView();
        // The zoom view's first child holds the buttons: child 1 zooms in and child 0 zooms out.
        ViewGroup zoom = (ViewGroup) sphinx.findViewById(R.id.map_zoom_view);
        ViewGroup controls = (ViewGroup) zoom.getChildAt(0);
        float level = mapView.getZoomLevel();
        controls.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(level + 1, mapView.getZoomLevel(), 0.01);
        // From level + 1, two zoom-outs reach level - 1.
        controls.getChildAt(0).performClick();
        controls.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(level - 1, mapView.getZoomLevel(), 0.01);
    }

    @Test
    public void changingCityRecentresTheMapAndTheNextStartOpensIt() {
        ActivityController<Sphinx> map = Robolectric.buildActivity(Sphinx.class, new Intent()).setup();
        Sphinx sphinx = map.get();
        // The third button opens the panel that shows the current city and the change-city button.
        sphinx.findViewById(R.id.thirdButton).performClick();
        TextView shownCity = (TextView) sphinx.getCurrentPanel().findViewById(R.id.current_city_txv);
        sphinx.getCurrentPanel().findViewById(R.id.change_city_btn).performClick();
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        CityInfo city = GeoUtil.getCityInfo(3);
        Intent result = new Intent().putExtra("cityinfo", city);
        // receiveResult plays back the city picker returning city 3 in the cityinfo extra; the map
        // must centre on it and the panel must show its name.
        shadowOf(sphinx).receiveResult(request, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        Position centre = sphinx.getMapView().getCenterPosition();
        assertEquals(city.getPosition().getLatitude(), centre.getLatitude(), 0.001);
        assertEquals(city.getPosition().getLongitude(), centre.getLongitude(), 0.001);
        assertEquals(city.getName(), shownCity.getText().toString());

        // TestApp.reset runs between the two opens, yet the chosen city stays the default, so the
        // choice is kept somewhere reset does not clear.
        map.pause().stop().destroy();
        TestApp.reset();
        Sphinx restarted = TestApp.openMap();
        assertEquals(city.getId(), AppState.getDefaultCity(restarted).getId());
    }
}
