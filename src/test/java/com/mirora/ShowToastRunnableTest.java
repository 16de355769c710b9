/*
 * Runs ShowToastRunnable on a bare activity and checks the latest toast both against the string
 * resource and against its English text, so a wrong resource or a changed text fails.
 */
package com.mirora;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowToastRunnableTest {

    @Test
    public void showsTheMobileNetworkWarningFromTheBuiltResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShowToastRunnable(activity).run();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.warning_mobile_network), ShadowToast.getTextOfLatestToast());
        // The literal pins the built English resource itself, not only that the toast and the
        // resource agree.
        assertEquals("You are on a mobile network: map data may use a lot of traffic.", ShadowToast.getTextOfLatestToast());
    }
}
