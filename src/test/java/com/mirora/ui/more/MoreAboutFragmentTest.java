/*
 * Walks the More panel inside the Sphinx activity. The panel is opened from the third home button
 * and left with Back. It is then reopened with showView(34) before each entry is clicked. Panel
 * entries are checked through getCurrentViewId after the main looper is idled. Screen entries are
 * checked through the next intent the shadow activity recorded. The same MoreAboutFragment
 * reference is reused throughout, so every step relies on that panel's views surviving the
 * switches.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.ui.user.UserLoginRegistActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The More page: the home bar's third button opens it (panel 34), with the current city and the
 * login entry, and Back brings the home bar back; each entry opens its panel or screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAboutFragmentTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void entriesOpenTheirPanelsAndScreens() {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        sphinx.findViewById(R.id.thirdButton).performClick();
        // Panel switches are posted to the main looper; idling it runs them before the view id is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(34, sphinx.getCurrentViewId());
        MoreAboutFragment more = (MoreAboutFragment) sphinx.getCurrentPanel();
        assertEquals("北京", ((TextView) more.findViewById(R.id.current_city_txv)).getText().toString());
        assertEquals(sphinx.getString(R.string.go_login),
                ((TextView) more.findViewById(R.id.user_name_txv)).getText().toString());
        // Back returns to the home panel with its bottom bar.
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // Back from the More panel must land on panel 4, the home panel with its bottom bar
        // visible again.
        assertEquals(4, sphinx.getCurrentViewId());
        assertTrue(sphinx.findViewById(R.id.thirdButton).isShown());

        // Each pair is an entry button id and the panel id its click should open; for example, the
        // favourite button leads to 6.
        int[][] panels = {{R.id.favorite_btn, 6}, {R.id.history_browse_btn, 11}, {R.id.my_order_btn, 36}};
        for (int[] entry : panels) {
            // The panel is shown again every round because the previous click left another panel
            // current.
            sphinx.showView(34);
            ShadowLooper.idleMainLooper();
            more.findViewById(entry[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(entry[1], sphinx.getCurrentViewId());
        }

        sphinx.showView(34);
        ShadowLooper.idleMainLooper();
        // Pairs of entry button id and the activity class its click should start. No showView runs
        // between them, so each click is made on the same shown panel.
        Object[][] screens = {{R.id.user_btn, UserLoginRegistActivity.class},
            {R.id.download_map_btn, MapDownloadActivity.class}, {R.id.modify_map_path_btn, MapPathActivity.class},
            {R.id.satisfy_btn, SatisfyRateActivity.class}, {R.id.feedback_btn, FeedbackActivity.class},
            {R.id.app_recommend_btn, AppRecommendActivity.class}};
        for (Object[] entry : screens) {
            more.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity takes each intent off the recorded queue, so every round sees
            // only the intent its own click started.
            Intent started = shadowOf(sphinx).getNextStartedActivity();
            assertEquals(((Class) entry[1]).getName(), started.getComponent().getClassName());
        }
        more.rightButton.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(sphinx).getNextStartedActivity().getComponent().getClassName());
    }
}
