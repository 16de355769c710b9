package com.mirora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirora.server.MiroraServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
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
        MiroraServer.stop();
    }

    @Test
    public void start() throws IOException {
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        System.out.println("Server stand-in listening on 127.0.0.1:" + port);
        TestServices.bindLocationService();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        picture(launcher, "1-splash");
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("The splash started " + next.getComponent().getShortClassName());

        GuideScreenActivity guide = Robolectric.buildActivity(GuideScreenActivity.class, next).setup().get();
        picture(guide, "2-guide");
        ((ViewPager) guide.findViewById(R.id.guide_screen_uIViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        picture(guide, "3-guide-page2");
        guide.findViewById(R.id.activity_guide_screen_uIButton).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        System.out.println("The guide's button started " + next.getComponent().getShortClassName());

        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, next).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        picture(sphinx, "4-map");
    }

    private static void picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + activity.getClass().getSimpleName() + " as " + file);
    }
}
