/*
 * onCreate lays out the screen, and findViews picks up the current password, the new password and
 * the forgot-password link. bindListeners then gives the link and the right button their
 * listeners. submitPassword sends op up with both passwords encoded. handleResponse acts only on
 * answers to that op: it closes the screen on success and offers the current password for retyping
 * after a 404. Field errors go through showError, whose dialog listener is built with the failing
 * field.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.UserRequest;
import com.mirora.util.DialogUtil;

/**
 * Changes the signed-in user's password: the current password and the new one (typed twice) go
 * with op up. A forgotten current password leads to the reset screen.
 */
public class UserUpdatePasswordActivity extends UserBaseActivity {

    /** The current password. */
    ExtValidationEditText passwordEdit;

    /** The new password; the form's last field repeats it (FormValidator links the two). */
    ExtValidationEditText newPasswordEdit;

    private TextView forgotPasswordLink;

    /** The content view; it runs focusRunnable after a wrong password was cleared. */
    View rootView;

    /**
     * Created once with the activity and kept final, so the same Runnable object is used every
     * time it runs.
     */
    final Runnable focusRunnable = new UpdatePasswordFocusRunnable(this);

    /**
     * Shows why the field is not accepted; the dialog's listener prepares it for retyping.
     */
    void showError(ExtValidationEditText field) {
        // field.errorMessage is shown as it is; the confirm listener receives the same field, so
        // it can act on that field.
        DialogUtil.showDialog(this, getString(R.string.user_dialog_title), field.errorMessage,
                getString(R.string.confirm), null, new UpdatePasswordErrorDialogListener(this, field));
    }

    /**
     * Sends the current and the new password, both encoded like the login password.
     */
    void submitPassword() {
        UserRequest updateRequest = new UserRequest(this);
        updateRequest.addParameter("op", "up");
        // Both passwords are trimmed before encoding, so surrounding spaces never reach the
        // server.
        updateRequest.addParameter("oldpwd", DialogUtil.encodePassword(passwordEdit.getText().toString().trim()));
        updateRequest.addParameter("pwd", DialogUtil.encodePassword(newPasswordEdit.getText().toString().trim()));
        sendRequest(updateRequest);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        // The whole content view is kept, not a single field, so that focusRunnable can be run
        // through it.
        rootView = findViewById(android.R.id.content);
        passwordEdit = (ExtValidationEditText) findViewById(R.id.old_password_edt);
        newPasswordEdit = (ExtValidationEditText) findViewById(R.id.new_password_edt);
        forgotPasswordLink = (TextView) findViewById(R.id.forget_password_txt);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        forgotPasswordLink.setOnClickListener(new UpdatePasswordResetListener(this));
        rightButton.setOnClickListener(new UpdatePasswordNextListener(this));
    }

    /**
     * 200 ends the screen; 404 is a wrong current password, which is cleared for retyping; other
     * failures show their message.
     */
    @Override
    protected final void handleResponse(UserRequest userRequest) {
        // checkReLogin gets the first chance at every answer; when it handles one, nothing else
        // runs.
        if (checkReLogin(userRequest, this, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            return;
        }
        // Answers to any other op are ignored.
        if (!"up".equals(userRequest.getParameter("op"))) {
            return;
        }
        switch (userRequest.getResponse().getResponseCode()) {
        case 200:
            showToast(R.string.user_update_password_success);
            setResult(RESULT_OK);
            finish();
            break;
        // Only 404 gets a listener, so the wrong current password can be cleared. Every other
        // failure shows the same message dialog without one.
        case 404:
            DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(getErrorResId(userRequest)),
                    getString(R.string.confirm), null, new UpdatePasswordClearDialogListener(this));
            break;
        default:
            DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(getErrorResId(userRequest)),
                    getString(R.string.confirm), null, null);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "EG";
        sourceViewId = R.id.activity_user_update_password;
        // The layout is set before findViews, and findViews runs before bindListeners, which
        // attaches to the link and rightButton found there.
        setContentView(R.layout.user_update_password);
        findViews();
        bindListeners();
        titleView.setText(getString(R.string.user_update_password_title));
        rightButton.setText(getString(R.string.submit));
        rightButton.setVisibility(View.VISIBLE);
    }
}
