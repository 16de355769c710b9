/*
 * Static helpers that play user steps on a Sphinx activity for the traffic tests. Each step that
 * taps or types goes through click, touch or back, and all three idle the main looper afterwards,
 * so posted work and panel changes have settled before the caller looks at the current view.
 * openTraffic must come first, because pick reaches the query panel through the fragment cache and
 * expects the tap to land on the search panel, which search checks.
 */
package com.mirora.ui.traffic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.poi.PoiSearchFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * What the traffic and alarm tests do as a user would: open the map screen and its traffic panel,
 * pick places in the search panel, go back.
 */
public final class TrafficScreens {

    /**
     * Private so the class is only used through its static helpers.
     */
    private TrafficScreens() {
    }

    /** The map screen and its traffic panel. */
    public static Sphinx openTraffic() {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class,
                new Intent(RuntimeEnvironment.getApplication(), Sphinx.class)).setup().get();
        // Runs main-looper tasks posted up to three seconds ahead, so delayed start-up work is
        // done before the bottom bar is tapped.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // The bottom bar's second button.
        sphinx.findViewById(R.id.secondButton).performClick();
        ShadowLooper.idleMainLooper();
        // Fails here, rather than in a later step, if the tap did not bring up view 24.
        assertEquals(24, sphinx.getCurrentViewId());
        return sphinx;
    }

    public static TrafficQueryFragment query(Sphinx sphinx) {
        // The start and end fields that pick taps live on this page of the fragment cache.
        return sphinx.fragmentCache.getTrafficRoutePage();
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the search panel (35) and presses its right button. */
    public static void search(Sphinx sphinx, String text) {
        // A field tap that failed to open the search panel is caught here, instead of typing into
        // whatever page is current.
        assertEquals(35, sphinx.getCurrentViewId());
        PoiSearchFragment search = sphinx.fragmentCache.getPoiNearbyPage();
        search.searchEdit.setText(text);
        click(search.rightButton);
    }

    /** Taps the start or end field of the query panel and enters a place name. */
    public static void pick(Sphinx sphinx, int fieldId, String name) {
        click(query(sphinx).contentView.findViewById(fieldId));
        search(sphinx, name);
    }

    public static void touch(View view) {
        // A real touch sequence rather than performClick, so touch listeners run. The down event
        // is at time 0 and the up at time 10, both at point (1,1).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    public static void back(Sphinx sphinx) {
        // Sends only the key-down event, straight to onKeyDown; no key-up follows.
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
