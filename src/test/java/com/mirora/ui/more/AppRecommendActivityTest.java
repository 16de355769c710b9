/*
 * Checks the recommended-apps screen against the server's list of two apps, and the download that
 * follows a confirmed tap. The list fills asynchronously, so the test waits for a non-empty
 * adapter and then lets the icon loads finish before laying out rows. Confirming the dialog starts
 * services: the test skips any that are not DownloadService and checks that the extras carry the
 * first app's address and name.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.model.RecommendApp;
import com.mirora.service.download.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recommended apps: the server's list is shown, icons included; a tap asks to confirm and then
 * hands the app's address to the download service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void listedAppIsDownloadedAfterConfirming() throws Exception {
        AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_recommend_listview);
        // The adapter starts out empty and is filled when the server replies, so its count is
        // polled instead of read once.
        TestApp.waitFor(() -> list.getAdapter().getCount() != 0);
        assertEquals(2, list.getAdapter().getCount());
        RecommendApp app = (RecommendApp) list.getAdapter().getItem(0);
        assertEquals("City Weather", app.getName());
        // The icons load in the background and redraw the list through the activity's handler.
        TestApp.awaitReplies();

        // populateItems lays out the list's rows so that getChildAt(0) has a row view to pass with
        // the click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Each getNextStartedService call consumes one recorded start, so the loop discards starts
        // of other services until it reaches DownloadService.
        while (download != null && !DownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(app.getDownloadUrl(), download.getStringExtra("extra_url"));
        assertEquals("City Weather", download.getStringExtra("extra_name"));
    }
}
