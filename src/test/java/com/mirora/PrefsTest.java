/*
 * Works against the real application context, and Prefs.load runs before each test so that reads
 * see the stored values. The key prefs_test_key is removed at the end of the round trip, so the
 * null check at its start holds on the next run. The second test writes the server host and reads
 * the derived addresses back through Prefs' static getters.
 */
package com.mirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stored settings: what is put is read back, removed and toggled; the server address comes from
 * the server_host setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Prefs.load(context);
    }

    @Test
    public void settingsRoundTrip() {
        // A missing key reads as null from the one-argument getter, while the two-argument getter
        // returns the given fallback instead.
        assertNull(Prefs.getString(context, "prefs_test_key"));
        assertEquals("fallback", Prefs.getString(context, "prefs_test_key", "fallback"));

        Prefs.putString(context, "prefs_test_key", "value 1");
        assertEquals("value 1", Prefs.getString(context, "prefs_test_key"));
        // A second put overwrites the first value.
        Prefs.putString(context, "prefs_test_key", "value 2");
        assertEquals("value 2", Prefs.getString(context, "prefs_test_key", "fallback"));

        Prefs.removePref(context, "prefs_test_key");
        assertNull(Prefs.getString(context, "prefs_test_key"));

        // An empty value is stored but does not count as set; toggle sets "1" and clears it again.
        Prefs.putString(context, "prefs_show_zoom_button", "");
        assertFalse(Prefs.isSet(context, "prefs_show_zoom_button"));
        Prefs.toggle(context, "prefs_show_zoom_button");
        assertTrue(Prefs.isSet(context, "prefs_show_zoom_button"));
        Prefs.toggle(context, "prefs_show_zoom_button");
        assertFalse(Prefs.isSet(context, "prefs_show_zoom_button"));
    }

    @Test
    public void queryUrlUsesTheStoredServerHost() {
        Prefs.putString(context, Prefs.KEY_SERVER_HOST, "127.0.0.1:18080");
        // The query URL format has one placeholder, filled with the host from server_host and
        // followed by the path /q.
        assertEquals("http://127.0.0.1:18080/q", String.format(Prefs.getQueryUrlFormat(), Prefs.getHost()));
        // The feedback host is the same stored server_host value, with no scheme.
        assertEquals("127.0.0.1:18080", Prefs.getFeedbackHost());
    }
}
