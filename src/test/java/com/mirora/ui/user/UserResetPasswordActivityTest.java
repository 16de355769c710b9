/*
 * Resets a password through the reset screen and then logs in with the new one. The account is
 * registered straight through TestApp. The login screen is opened with call source 34, and its
 * forgot-password link starts the reset screen, which is built from that intent. The code comes
 * from a toast via sentCode. After the reset, the test checks that the reset screen starts the
 * login screen, but it logs in on the login instance it already has.
 */
package com.mirora.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.app.AppState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgotten password, from the login screen's link: a code is sent to the account's number, the
 * new password is set with it, and the account logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResetPasswordActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void newPasswordLogsIn() throws InterruptedException {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        // The account exists before any screen is opened, with the old password secret1.
        assertEquals(200, TestApp.register("13900000004", "secret1").getResponseCode());
        UserLoginRegistActivity login = UserLoginRegistActivityTest.open(sphinx,
                new Intent().putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, 34));
        login.findViewById(R.id.forget_password_link).performClick();
        Intent resetIntent = shadowOf(login).getNextStartedActivity();
        UserResetPasswordActivity reset = Robolectric.buildActivity(UserResetPasswordActivity.class, resetIntent)
                .setup().get();

        reset.phoneEdit.setText("13900000004");
        reset.sendCodeButton.performClick();
        // The code toast is shown only once the reply is handled, so this wait must come before
        // sentCode.
        TestApp.awaitReplies();
        reset.captchaEdit.setText(UserLoginRegistActivityTest.sentCode());
        reset.newPasswordEdit.setText("secret2");
        reset.findViewById(R.id.finish).performClick();
        TestApp.awaitReplies();
        assertEquals(UserLoginRegistActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // Uses the earlier login instance, not one built from the intent checked just above; only
        // the new password secret2 should let it finish.
        login.loginPhone.setText("13900000004");
        login.loginPassword.setText("secret2");
        login.findViewById(R.id.user_login_button).performClick();
        TestApp.awaitReplies();
        assertTrue(login.isFinishing());
        assertEquals("User 0004", AppState.user.getNickname());
    }
}
