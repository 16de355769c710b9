package com.mirora.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestServices;
import com.mirora.app.AppState;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.server.MiroraServer;
import com.mirora.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Forgotten password, from the login screen's link: a code is sent to the account's number, the
 * new password is set with it, and the account logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResetPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServices.bindLocationService();
        LauncherActivity.prevMapPath = null;
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        AppState.clearSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MiroraServer.stop();
        AppState.clearSession(RuntimeEnvironment.getApplication());
    }

    private static void register(Sphinx sphinx, String tel, String password) {
        UserRequest code = new UserRequest(sphinx);
        code.addParameter("op", "bc");
        code.addParameter("tel", tel);
        String vc = ((DialogResult) code.execute()).getDialogMessage().replaceAll("\\D", "");
        UserRequest register = new UserRequest(sphinx);
        register.addParameter("op", "cr");
        register.addParameter("tel", tel);
        register.addParameter("pwd", DialogUtil.encodePassword(password));
        register.addParameter("vc", vc);
        assertEquals(200, register.execute().getResponseCode());
    }

    @Test
    public void newPasswordLogsIn() throws InterruptedException {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        register(sphinx, "13900000004", "secret1");
        UserLoginRegistActivity login = UserLoginRegistActivityTest.open(sphinx,
                new Intent().putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, 34));
        login.findViewById(R.id.forget_password_link).performClick();
        Intent resetIntent = shadowOf(login).getNextStartedActivity();
        UserResetPasswordActivity reset = Robolectric.buildActivity(UserResetPasswordActivity.class, resetIntent)
                .setup().get();

        reset.phoneEdit.setText("13900000004");
        reset.sendCodeButton.performClick();
        UserLoginRegistActivityTest.await();
        reset.captchaEdit.setText(UserLoginRegistActivityTest.sentCode());
        reset.newPasswordEdit.setText("secret2");
        reset.findViewById(R.id.finish).performClick();
        UserLoginRegistActivityTest.await();
        assertEquals(UserLoginRegistActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        login.loginPhone.setText("13900000004");
        login.loginPassword.setText("secret2");
        login.findViewById(R.id.user_login_button).performClick();
        UserLoginRegistActivityTest.await();
        assertTrue(login.isFinishing());
        assertEquals("User 0004", AppState.user.getNickname());
    }
}
