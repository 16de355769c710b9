package com.mirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: the launcher's splash leads to the guide on a first run and to the map after it, and
 * the map screen's zoom buttons and city change work.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void bindServices() {
        TestServices.bindLocationService();
        // The class name of the last resumed screen, kept in a static that outlives a test.
        LauncherActivity.prevMapPath = null;
    }

    private static Intent launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static Sphinx openMap() {
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
        return Robolectric.buildActivity(Sphinx.class, launch()).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideAndItsSecondPageLeadsToTheMap() {
        Intent next = launch();
        assertEquals(GuideScreenActivity.class.getName(), next.getComponent().getClassName());
        GuideScreenActivity guide = Robolectric.buildActivity(GuideScreenActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_screen_uIViewPager)).setCurrentItem(1);
        guide.findViewById(R.id.activity_guide_screen_uIButton).performClick();
        Intent map = shadowOf(guide).getNextStartedActivity();
        assertEquals(Sphinx.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToTheMap() {
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
        assertEquals(Sphinx.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void zoomButtonsChangeTheLevel() {
        Sphinx sphinx = openMap();
        MapView mapView = sphinx.getMapView();
        ViewGroup zoom = (ViewGroup) sphinx.findViewById(R.id.map_zoom_view);
        ViewGroup controls = (ViewGroup) zoom.getChildAt(0);
        float level = mapView.getZoomLevel();
        controls.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(level + 1, mapView.getZoomLevel(), 0.01);
        controls.getChildAt(0).performClick();
        controls.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(level - 1, mapView.getZoomLevel(), 0.01);
    }

    @Test
    public void changingCityRecentresTheMap() {
        Sphinx sphinx = openMap();
        sphinx.showView(R.id.activity_more_change_city);
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        CityInfo city = GeoUtil.getCityInfo(3);
        Intent result = new Intent().putExtra("cityinfo", city);
        shadowOf(sphinx).receiveResult(request, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        Position centre = sphinx.getMapView().getCenterPosition();
        assertEquals(city.getPosition().getLatitude(), centre.getLatitude(), 0.001);
        assertEquals(city.getPosition().getLongitude(), centre.getLongitude(), 0.001);
    }
}
