/*
 * A JUnit rule and a set of static helpers shared by the app's Robolectric tests. As a rule,
 * before() clears the static state that survives between tests and binds a real LocationService,
 * and it can start MiroraServer on a loopback port, which after() stops. The helpers drive the app
 * the way a user would: launch() runs the launcher until it starts its next screen, and openMap()
 * builds Sphinx from that intent. awaitReplies and waitFor give background requests real time to
 * finish while idling the main looper so their replies get delivered. register, signIn and
 * locateAt prepare an account and a location, and picture saves a screen as a PNG.
 */
package com.mirora;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.android.location.LocationProvider;
import com.mirora.android.net.WifiScanner;
import com.mirora.app.AppState;
import com.mirora.model.Alarm;
import com.mirora.model.DataManager;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.model.UserResult;
import com.mirora.server.MiroraServer;
import com.mirora.service.LocationService;
import com.mirora.util.DialogUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import unnamed.WeiboClient;

/**
 * What the app's tests share. As a rule ({@code @Rule public final TestApp app = TestApp.fresh()}
 * or {@link #withServer()}) it gives each test a fresh start: the statics an earlier test left
 * behind dropped, the location service bound and, with the server, the server stand-in on loopback
 * with the app pointed at it. Its static steps are those a user's way through the app takes:
 * the launcher's splash to the map screen, waiting for the requests' replies, finding a view, an
 * account signed in on the server, a GPS fix, a picture of a screen.
 */
public final class TestApp extends ExternalResource {

    /**
     * Set once by the factories. It decides whether before() starts MiroraServer and after() stops
     * it, so a rule from fresh() never stops a server that something else started.
     */
    private final boolean server;

    /**
     * The constructor is private, so instances only come from fresh() and withServer().
     */
    private TestApp(boolean server) {
        this.server = server;
    }

    /** Each test starts afresh, the location service bound. */
    public static TestApp fresh() {
        return new TestApp(false);
    }

    /** Each test starts afresh, with the server stand-in running for it. */
    public static TestApp withServer() {
        return new TestApp(true);
    }

    /**
     * JUnit calls this before each test. reset() runs first and startServer() second, so the host
     * setting it writes points at the port this test's server got.
     */
    @Override
    protected void before() throws IOException {
        reset();
        if (server) {
            startServer();
        }
    }

    /**
     * Runs after each test, even a failing one. The server is stopped only when this rule started
     * it.
     */
    @Override
    protected void after() {
        if (server) {
            MiroraServer.stop();
        }
    }

    /**
     * Drops what outlives a test in statics (the last resumed screen, the session, the Weibo token, the last fix,
     * the current city, the recommended apps, the alarms, the location provider and the Wi-Fi
     * scanner with the managers of an earlier test's application) and binds the location service: Robolectric binds services with
     * no binder unless told which one a component gives, so the activities get the app's own
     * LocationService, as on a device. Call before building any activity.
     */
    public static void reset() {
        LauncherActivity.prevMapPath = null;
        AppState.appKey = null;
        AppState.user = null;
        AppState.lastLocation = null;
        AppState.currentCity = null;
        AppState.userSession = null;
        WeiboClient.getInstance().setAccessToken(null);
        Alarm.getCachedAlarms().clear();
        // These field names are looked up by reflection. If one of the classes renames its private
        // static "instance", setStaticField throws at runtime instead of failing to compile.
        ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WifiScanner.class, "instance", null);
        // A real LocationService is created with the same intent that is later passed to onBind.
        // Its binder is registered under the service's ComponentName, so bindService calls made by
        // later activities receive that binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LocationService.class);
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(intent));
    }

    /** Starts the server stand-in on loopback and points the app at it; stop it with MiroraServer.stop(). */
    public static int startServer() throws IOException {
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        return port;
    }

    /** The first-run guide marked seen, so the launcher goes straight to the map. */
    public static void skipGuide() {
        // Writes the preference string under this exact key. The launcher reads the guide as seen
        // only if it checks the same key.
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
    }

    /** The launcher as the home screen starts it: after its splash, the screen it starts. */
    public static Intent launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches how the home screen starts the app, so the
        // launcher takes its normal first-run path.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        // Moves the main looper's clock forward 2500 ms so that the splash's delayed posts run. If
        // the splash waits longer than this, no activity has been started yet,
        // getNextStartedActivity returns null and the assertNotNull below fails.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // getNextStartedActivity removes the intent from the shadow's queue, so calling it a
        // second time would not return the same intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The launcher's splash, then the map screen it starts (the guide seen). */
    public static Sphinx openMap() {
        skipGuide();
        // Sphinx is built from the launcher's own intent, so it gets whatever extras the launcher
        // put on it. setup() takes it through create, start and resume.
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, launch()).setup().get();
        // Advances another 3000 ms so that work the map screen delays after resuming has run
        // before the test touches it.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return sphinx;
    }

    /** Lets the requests sent run on their background threads and their replies arrive. */
    public static void awaitReplies() throws InterruptedException {
        // 25 × 100 ms gives about 2.5 s of real time, because request threads run on the wall
        // clock, not the looper's clock. Idling after each sleep delivers replies already posted.
        // The wait has a fixed length; use waitFor when a condition can be checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs the main looper until done says so (a request runs on a background thread and answers
     * on the main one); fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds × 50 ms gives the 10 s limit. The looper is idled before each check, so a
        // reply posted during the last sleep is handled before done is asked. An exception thrown
        // by done propagates unchanged.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the map screen shows panel id. */
    public static void awaitView(Sphinx sphinx, int id) throws Exception {
        // getCurrentViewId is read on the test thread after each idle, so a panel switch posted by
        // a reply is seen on the next round.
        waitFor(() -> sphinx.getCurrentViewId() == id);
    }

    /** The first view under root (root included, depth first) that match accepts, or null. */
    public static View findView(View root, Predicate<View> match) {
        // Checks in pre-order: the root first, then each child subtree in order. The first match
        // ends the search, so a matching parent hides any matching children beneath it.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Registers an account for tel on the server as the registration screen does; the code comes
     * in the server's message (no SMS here).
     */
    public static UserResult register(String tel, String password) {
        Context context = RuntimeEnvironment.getApplication();
        UserRequest sendCode = new UserRequest(context);
        sendCode.addParameter("op", "bc");
        sendCode.addParameter("tel", tel);
        // The code is taken by stripping every non-digit from the reply message. For example,
        // "Your code is 482913." becomes "482913". The cast assumes the "bc" reply parses as a
        // DialogResult; otherwise it throws ClassCastException.
        String code = ((DialogResult) sendCode.execute()).getDialogMessage().replaceAll("\\D", "");
        UserRequest register = new UserRequest(context);
        register.addParameter("op", "cr");
        register.addParameter("tel", tel);
        // The password goes through DialogUtil.encodePassword, as the screens do, so a later login
        // must encode it the same way to match.
        register.addParameter("pwd", DialogUtil.encodePassword(password));
        register.addParameter("vc", code);
        return (UserResult) register.execute();
    }

    /** An account registered for tel and its session kept, as after the app's sign-up. */
    public static UserResult signIn(String tel) {
        // The password is always "secret1", so a test can log in again later with that value.
        UserResult session = register(tel, "secret1");
        AppState.saveSession(RuntimeEnvironment.getApplication(), session);
        return session;
    }

    /** A GPS fix at the place, as the device's location manager gives it. */
    public static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // The location is stamped with both the wall clock and elapsed realtime as of now, with 20
        // m accuracy, so it reads as a current GPS reading.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the location to the listeners registered on the shadow
        // LocationManager. Idling then runs whatever callbacks they post to the main thread.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Saves a picture of the activity's window as target/name.png (with @GraphicsMode(NATIVE)). */
    public static void picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. Before layout the width or height is 0, and
        // Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target directory must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 100 for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + activity.getClass().getSimpleName() + " as " + file);
    }
}
