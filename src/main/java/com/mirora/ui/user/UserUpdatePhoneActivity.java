/*
 * A two-step flow. The send-code button asks for a code for the number in phoneEdit through
 * submitPhone, and the right button sends number, code and password through verify. handleResponse
 * tells the two answers apart by the op of the request they came from, and each failure code gets
 * a dialog whose listener prepares the field concerned. The countdown on sendCodeButton also ends
 * on a cancelled request and when the screen is left.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.util.DialogUtil;

/**
 * Changes the signed-in user's phone number. The new number first gets a verification code (op
 * bc, as when registering); then the number, the code and the account password go with op ut.
 * The changed number becomes the one the login form starts with.
 */
public class UserUpdatePhoneActivity extends UserBaseActivity {

    ExtValidationEditText phoneEdit;

    ExtValidationEditText captchaEdit;

    CountDownButton sendCodeButton;

    /** The account password, which confirms the change. */
    ExtValidationEditText newPasswordEdit;

    /**
     * Shows why the field is not accepted; the dialog's listener prepares it for retyping.
     */
    void showError(ExtValidationEditText field) {
        DialogUtil.showDialog(this, getString(R.string.user_dialog_title), field.errorMessage,
                getString(R.string.confirm), null, new UpdatePhoneErrorDialogListener(this, field));
    }

    /**
     * Asks for a verification code for the new number.
     */
    void submitPhone() {
        UserRequest codeRequest = new UserRequest(this);
        codeRequest.addParameter("op", "bc");
        // The number is trimmed here and in verify, so both requests carry it in the same form.
        codeRequest.addParameter("tel", phoneEdit.getText().toString().trim());
        sendRequest(codeRequest);
    }

    /**
     * Sends the new number with its code and the account password, encoded like the login one.
     */
    void verify() {
        UserRequest updateRequest = new UserRequest(this);
        updateRequest.addParameter("op", "ut");
        updateRequest.addParameter("tel", phoneEdit.getText().toString().trim());
        updateRequest.addParameter("vc", captchaEdit.getText().toString().trim());
        // Like the number and the code, the password is trimmed; it is also encoded before it is
        // sent.
        updateRequest.addParameter("pwd", DialogUtil.encodePassword(newPasswordEdit.getText().toString().trim()));
        sendRequest(updateRequest);
    }

    /**
     * Every failure dialog shares the same title, message source and confirm label; only the
     * listener differs, and some failures pass none.
     */
    private void showResponseError(UserRequest userRequest, android.content.DialogInterface.OnClickListener listener) {
        DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(getErrorResId(userRequest)),
                getString(R.string.confirm), null, listener);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        phoneEdit = (ExtValidationEditText) findViewById(R.id.phone_edt);
        captchaEdit = (ExtValidationEditText) findViewById(R.id.vali_num_edt);
        sendCodeButton = (CountDownButton) findViewById(R.id.vali_num_btn);
        newPasswordEdit = (ExtValidationEditText) findViewById(R.id.password_edt);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        phoneEdit.addTextChangedListener(new UpdatePhoneEmptyTextWatcher(this));
        sendCodeButton.setOnClickListener(new UpdatePhoneNextListener(this));
        rightButton.setOnClickListener(new UpdatePhoneVerifyListener(this));
    }

    /**
     * Answers are routed by the op they were sent with. 404 is a wrong password, 405 a wrong
     * code, 406 a number that another account uses; other failures show their message.
     */
    @Override
    protected final void handleResponse(UserRequest userRequest) {
        if (checkReLogin(userRequest, this, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            return;
        }
        String operation = userRequest.getParameter("op");
        int code = userRequest.getResponse().getResponseCode();
        // Answers to any other op fall through both branches and are ignored.
        if ("bc".equals(operation)) {
            switch (code) {
            case 200:
                // A 200 answer to bc is read as a DialogResult. Its message, when present, is
                // shown before the success toast.
                DialogResult dialogResult = (DialogResult) userRequest.getResponse();
                if (!TextUtils.isEmpty(dialogResult.getDialogMessage())) {
                    DialogUtil.showMessage(this, dialogResult.getDialogMessage());
                }
                showToast(R.string.user_send_code_success);
                break;
            // 406 is handled the same way for bc and for ut, with the same kind of listener.
            case 406:
                showResponseError(userRequest, new UpdatePhoneSelectAllDialogListener(this));
                break;
            default:
                // No code was sent, so the countdown ends when the dialog closes.
                showResponseError(userRequest, new UpdatePhoneMessageDialogListener(this));
                break;
            }
        } else if ("ut".equals(operation)) {
            switch (code) {
            case 200:
                // The trimmed number is stored under prefs_phonenum before finish, and finish also
                // ends the countdown.
                Prefs.putString(this, "prefs_phonenum", phoneEdit.getText().toString().trim());
                showToast(R.string.user_update_phone_success);
                setResult(RESULT_OK);
                finish();
                break;
            // Each of 404, 405 and 406 gets its own listener, so the field concerned (password,
            // code or number) can be prepared for retyping. Other codes only show the message.
            case 404:
                showResponseError(userRequest, new UpdatePhoneClearPasswordDialogListener(this));
                break;
            case 405:
                showResponseError(userRequest, new UpdatePhoneSelectCaptchaDialogListener(this));
                break;
            case 406:
                showResponseError(userRequest, new UpdatePhoneSelectAllDialogListener(this));
                break;
            default:
                showResponseError(userRequest, null);
                break;
            }
        }
    }

    @Override
    protected final void onRequestCanceled() {
        // A cancelled request brings no answer, so the countdown is ended here instead of by a
        // dialog.
        super.onRequestCanceled();
        sendCodeButton.finishCountDown(getString(R.string.send_code));
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving the page cancels a running countdown.
        sendCodeButton.finishCountDown(getString(R.string.send_code));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "EH";
        sourceViewId = R.id.activity_user_update_phone;
        // The layout is set before findViews, and findViews runs before bindListeners, which
        // attaches to the views found there.
        setContentView(R.layout.user_update_phone);
        findViews();
        bindListeners();
        titleView.setText(getString(R.string.user_update_phone_title));
        rightButton.setText(getString(R.string.submit));
        rightButton.setVisibility(View.VISIBLE);
    }
}
