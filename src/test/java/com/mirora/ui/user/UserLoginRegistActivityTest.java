/*
 * Covers the login screen as Sphinx starts it for a result: a failed login on an unknown number,
 * and a full sign-up. In the sign-up, the code comes from a toast via sentCode. The screen then
 * starts the nickname editor, the result goes back to Sphinx by hand, and the test ends by logging
 * out from the account page. AppState.user and AppState.appKey are the shared state checked along
 * the way.
 */
package com.mirora.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.app.AppState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * An account from the More page: sign up with the code the server sends (no SMS here: its message
 * carries it), choose a nickname, see it on the More page, open the account page and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginRegistActivityTest {

    /**
     * Each test gets the server that the login, code and nickname requests go to.
     */
    @Rule
    public final TestApp app = TestApp.withServer();

    /** The six-digit code among the toasts shown. */
    static String sentCode() {
        String code = null;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Reads the shadow's private text field, since the toast was shown with text and
            // carries no view to read it from.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text != null && text.matches(".*\\d{6}.*")) {
                code = text.replaceAll("\\D", "");
            }
        }
        return code;
    }

    /** The login screen as Sphinx starts it, for a result. */
    static UserLoginRegistActivity open(Sphinx sphinx, Intent intent) {
        ActivityController<UserLoginRegistActivity> controller =
                Robolectric.buildActivity(UserLoginRegistActivity.class, intent).create().start();
        // Sets the caller before resume, so getCallingActivity already answers Sphinx whenever the
        // screen reads it from resume onward, as for a real start for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(sphinx, Sphinx.class));
        return controller.resume().visible().get();
    }

    @Test
    public void aNumberWithNoAccountIsSelectedForRetyping() throws InterruptedException {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        UserLoginRegistActivity login = open(sphinx, new Intent());
        login.loginPhone.setText("13900000009");
        login.loginPassword.setText("secret1");
        login.findViewById(R.id.user_login_button).performClick();
        TestApp.awaitReplies();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, login.loginPhone.getSelectionStart());
        assertEquals(11, login.loginPhone.getSelectionEnd());
    }

    @Test
    public void signUpChooseNicknameAndLogOut() throws InterruptedException {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        sphinx.findViewById(R.id.thirdButton).performClick();
        ShadowLooper.idleMainLooper();
        sphinx.getCurrentPanel().findViewById(R.id.user_btn).performClick();
        // Keeps the intent Sphinx started for a result, so the result can be delivered against it
        // once the nickname is set.
        Intent loginIntent = shadowOf(sphinx).getNextStartedActivityForResult().intent;
        UserLoginRegistActivity login = open(sphinx, loginIntent);

        login.findViewById(R.id.user_regist_button_tab).performClick();
        login.registerPhone.setText("13900000002");
        login.findViewById(R.id.send_code).performClick();
        // The code arrives as a toast only after the reply is handled, so sentCode would return
        // null without this wait.
        TestApp.awaitReplies();
        login.registerCaptcha.setText(sentCode());
        login.registerPassword.setText("secret1");
        login.registerPasswordConfirm.setText("secret1");
        login.findViewById(R.id.user_register_button).performClick();
        TestApp.awaitReplies();
        assertTrue(login.isFinishing());
        // The nickname given at sign-up is "User" and the number's last four digits.
        assertEquals("User 0002", AppState.user.getNickname());

        // The login screen, as it finishes, starts the nickname editor; its intent is taken from
        // the login's shadow.
        Intent nickIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(UserUpdateNickNameActivity.class.getName(), nickIntent.getComponent().getClassName());
        UserUpdateNickNameActivity nick = Robolectric.buildActivity(UserUpdateNickNameActivity.class, nickIntent)
                .setup().get();
        ((EditText) nick.findViewById(R.id.nickname_edt)).setText("Duck fan");
        nick.rightButton.performClick();
        TestApp.awaitReplies();
        assertTrue(nick.isFinishing());
        assertEquals("Duck fan", AppState.user.getNickname());

        // Robolectric delivers RESULT_OK to Sphinx as if the login screen had returned. The More
        // page is then expected to show the nickname set in the other activity.
        shadowOf(sphinx).receiveResult(loginIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Duck fan", ((TextView) sphinx.getCurrentPanel().findViewById(R.id.user_name_txv)).getText());
        // Tapped again, now while signed in; this time the button leads to view 28 instead of the
        // login screen.
        sphinx.getCurrentPanel().findViewById(R.id.user_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(28, sphinx.getCurrentViewId());

        sphinx.getCurrentPanel().findViewById(R.id.logout_button).performClick();
        TestApp.awaitReplies();
        assertNull(AppState.user);
        assertNull(AppState.appKey);
        // Logging out clears both the user and the app key, and returns to view 34, where the name
        // label reverts to the go_login prompt.
        assertEquals(34, sphinx.getCurrentViewId());
        assertEquals(sphinx.getString(R.string.go_login),
                ((TextView) sphinx.getCurrentPanel().findViewById(R.id.user_name_txv)).getText().toString());
    }
}
