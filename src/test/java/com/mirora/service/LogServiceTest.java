/*
 * Exercises the tracking log through Robolectric with a rule that supplies a test server. The
 * launch must queue a start of LogService, and a GPS fix must fill the track's in-memory buffer
 * before the service exists. Creating the service from that same intent must then flush the action
 * log and the track. Success shows only as side effects: the buffer empties, and each log's file
 * exists but is empty. The helpers therefore read the logs' private fields by reflection instead
 * of going through the log classes.
 */
package com.mirora.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mirora.TestApp;
import com.mirora.cache.ActionLog;
import com.mirora.cache.ConnectivityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The tracking log: the app's start runs LogService, whose loop sends the action log and the
 * location track to the server; what reached it leaves the files the logs are kept in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /** The entries of a log not yet moved to its file. */
    private static StringBuilder unsent(Object log) {
        // The field is read by name, so renaming buffer in the log class breaks this helper at run
        // time, not at compile time.
        return ReflectionHelpers.getField(log, "buffer");
    }

    /** The file that keeps a log's entries until they are sent. */
    private static File kept(Object log) {
        // The url field is taken as a local file path, and the cast requires it to hold a String.
        return new File((String) ReflectionHelpers.getField(log, "url"));
    }

    @Test
    public void theStartRunsTheTrackingWhichSendsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.skipGuide();
        TestApp.launch();
        Intent start = shadowOf(app).getNextStartedService();
        // Other services may be queued ahead of LogService, so they are skipped until its intent
        // turns up or the queue runs dry and start becomes null.
        while (start != null && !LogService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        // A GPS fix goes into the track.
        ConnectivityInfo gpsTrack = ConnectivityInfo.getGpsStore(app);
        // The fix has to land before the service is created, so the buffer is non-empty and the
        // flush has something to send.
        TestApp.locateAt(39.9087, 116.3975);
        assertTrue(unsent(gpsTrack).length() > 0);

        ServiceController<LogService> service = Robolectric.buildService(LogService.class, start).create();
        File actionLog = kept(ActionLog.getInstance(app));
        // Polled, because the loop runs in the background. An existing but empty file means
        // entries were kept and then cleared once sent, so both existence and zero length are
        // required.
        TestApp.waitFor(() -> actionLog.exists() && actionLog.length() == 0
                && kept(gpsTrack).exists() && kept(gpsTrack).length() == 0);
        assertEquals(0, unsent(gpsTrack).length());
        // Destroying the service ends its loop so it does not keep running after the test.
        service.destroy();
    }
}
