/*
 * Drives the whole start as one scripted pass: TestApp.reset, a local server started by TestApp,
 * then three activities, each built from the intent the one before it started. Because every step
 * reads the previous step's started intent, the order cannot change, and each picture is saved by
 * TestApp.picture once its screen is set up.
 */
package com.mirora;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mirora.server.MiroraServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): starts the server stand-in on loopback, launches
 * LauncherActivity as the launcher would, follows the app to the guide (first run) and on to the
 * map screen, and saves a picture of each screen into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @After
    public void stopServer() {
        // The server is static, so it is stopped after the test even when the test fails;
        // otherwise it could still hold its port in the next test.
        MiroraServer.stop();
    }

    @Test
    public void start() throws IOException {
        TestApp.reset();
        int port = TestApp.startServer();
        System.out.println("Server stand-in listening on 127.0.0.1:" + port);

        // A MAIN intent with the LAUNCHER category is what the home screen sends, so
        // LauncherActivity sees a normal launch.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        TestApp.picture(launcher, "1-splash");
        // The splash starts its next screen from posted work; 2.5 seconds of main looper time lets
        // that run. Without it getNextStartedActivity returns null and the next line throws.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("The splash started " + next.getComponent().getShortClassName());

        GuideScreenActivity guide = Robolectric.buildActivity(GuideScreenActivity.class, next).setup().get();
        TestApp.picture(guide, "2-guide");
        ((ViewPager) guide.findViewById(R.id.guide_screen_uIViewPager)).setCurrentItem(1);
        // Paging is settled on the main looper before the second guide page is pictured.
        ShadowLooper.idleMainLooper();
        TestApp.picture(guide, "3-guide-page2");
        guide.findViewById(R.id.activity_guide_screen_uIButton).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        System.out.println("The guide's button started " + next.getComponent().getShortClassName());

        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, next).setup().get();
        // Three seconds of looper time let the map screen's delayed start-up work run before its
        // picture is taken.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        TestApp.picture(sphinx, "4-map");
    }
}
