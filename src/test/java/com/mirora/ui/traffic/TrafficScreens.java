package com.mirora.ui.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestServices;
import com.mirora.server.MiroraServer;
import com.mirora.ui.poi.PoiSearchFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the traffic and alarm tests do as a user would: start the server stand-in, open the map
 * screen and its traffic panel, pick places in the search panel, wait for replies.
 */
public final class TrafficScreens {

    private TrafficScreens() {
    }

    /** Starts the server stand-in (stop it with MiroraServer.stop()) and opens the traffic panel. */
    public static Sphinx openTraffic() {
        Application app = RuntimeEnvironment.getApplication();
        TestServices.bindLocationService();
        LauncherActivity.prevMapPath = null;
        try {
            Prefs.putString(app, Prefs.KEY_SERVER_HOST, "127.0.0.1:" + MiroraServer.start(0));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Prefs.putString(app, "prefs_learn_5.8.5", "1");
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent(app, Sphinx.class)).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // The bottom bar's second button.
        sphinx.findViewById(R.id.secondButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(24, sphinx.getCurrentViewId());
        return sphinx;
    }

    public static TrafficQueryFragment query(Sphinx sphinx) {
        return sphinx.fragmentCache.getTrafficRoutePage();
    }

    /** Polls the main looper until done, for at most five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void click(Sphinx sphinx, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the search panel (35) and presses its right button. */
    public static void search(Sphinx sphinx, String text) {
        assertEquals(35, sphinx.getCurrentViewId());
        PoiSearchFragment search = sphinx.fragmentCache.getPoiNearbyPage();
        search.searchEdit.setText(text);
        click(sphinx, search.rightButton);
    }

    /** Taps the start or end field of the query panel and enters a place name. */
    public static void pick(Sphinx sphinx, int fieldId, String name) {
        click(sphinx, query(sphinx).contentView.findViewById(fieldId));
        search(sphinx, name);
    }

    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    public static void back(Sphinx sphinx) {
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** A GPS fix at the place, as the device's location manager gives it. */
    public static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }
}
