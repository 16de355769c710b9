/*
 * Walks from the settings screen to About. The sixth row's click must start AboutUsActivity, which
 * the test then builds from the recorded intent. The version line must equal the version string
 * filled in with 5.8.9. The phone button must start a dial intent for the hot line, which opens
 * the dialler without placing a call.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * About, from the settings' last row: the version, and the hot line button fills in the dialler.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void showsTheVersionAndDialsTheHotLine() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.item6).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // Only the component's class name is checked, so extras on the intent play no part in this
        // test.
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(activity.getString(R.string.version, "5.8.9"),
                ((TextView) activity.findViewById(R.id.version)).getText().toString());
        activity.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The data is a tel: URI built from the hot_line string, so a change to that resource
        // changes the number handed to the dialler.
        assertEquals("tel:" + activity.getString(R.string.hot_line), dial.getDataString());
    }
}
