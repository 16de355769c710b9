package com.mirora.ui.poi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestServices;
import com.mirora.app.AppState;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.model.UserResult;
import com.mirora.server.MiroraServer;
import com.mirora.util.DialogUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * For the POI screens' tests: the server stand-in on loopback, the app started from its launcher
 * to the map screen, and the ways the app reaches the POI screens (the home screen's search, a
 * result row).
 */
final class PoiScreens {

    private PoiScreens() {
    }

    /** Starts the server stand-in and points the app at it; the first-run guide is seen. */
    static void startServer() throws IOException {
        TestServices.bindLocationService();
        LauncherActivity.prevMapPath = null;
        AppState.appKey = null;
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
    }

    /**
     * Registers an account for {@code tel} on the server and keeps its session, as the app's
     * registration screen does.
     */
    static void signIn(String tel) {
        Context context = RuntimeEnvironment.getApplication();
        UserRequest sendCode = new UserRequest(context);
        sendCode.addParameter("op", "bc");
        sendCode.addParameter("tel", tel);
        String code = ((DialogResult) sendCode.execute()).getDialogMessage().replaceAll("\\D", "");
        UserRequest register = new UserRequest(context);
        register.addParameter("op", "cr");
        register.addParameter("tel", tel);
        register.addParameter("pwd", DialogUtil.encodePassword("secret1"));
        register.addParameter("vc", code);
        AppState.saveSession(context, (UserResult) register.execute());
    }

    /** The launcher's splash, then the map screen it starts. */
    static Sphinx openMap() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, next).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return sphinx;
    }

    /** Lets the requests sent run on their background threads and their replies arrive. */
    static void awaitReplies() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The home screen's search button, a keyword typed and the search button pressed. */
    static PoiResultFragment search(Sphinx sphinx, String keyword) throws InterruptedException {
        sphinx.findViewById(R.id.findTravelButton).performClick();
        ShadowLooper.idleMainLooper();
        PoiSearchFragment search = (PoiSearchFragment) sphinx.getCurrentPanel();
        search.searchEdit.setText(keyword);
        search.rightButton.performClick();
        awaitReplies();
        return (PoiResultFragment) sphinx.getCurrentPanel();
    }

    /** Taps result row {@code index} (0 the first place) and waits for the detail page's replies. */
    static PoiDetailPage openRow(Sphinx sphinx, PoiResultFragment results, int index) throws InterruptedException {
        ListView list = results.listView;
        // Row 0 is the list's header.
        int position = index + 1;
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        awaitReplies();
        return (PoiDetailPage) sphinx.getCurrentPanel();
    }

    /** The activity the last showView started, created from the intent the app built. */
    static <T extends Activity> T startedActivity(Sphinx sphinx, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(sphinx).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitReplies();
        return activity;
    }
}
