/*
 * Password reset screen. The send-code button requests a code ("rc") for the phone field. Submit
 * sends the phone, the encoded new password and the code ("rp"). handleResponse reacts per op and
 * response code, and a successful reset clears the session and opens the login screen with
 * CLEAR_TOP. The countdown stops on every cancel and on finish.
 */
package com.mirora.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.util.DialogUtil;

public class UserResetPasswordActivity extends UserBaseActivity {
	
	ExtValidationEditText phoneEdit;
	
	ExtValidationEditText captchaEdit;
	
	CountDownButton sendCodeButton;

	ExtValidationEditText newPasswordEdit; 
	
	private Button submitButton;

	/**
	 * The dialog listener receives the failing field.
	 */
	void showFieldError(ExtValidationEditText field) {
		DialogUtil.showDialog(this, getString(R.string.user_dialog_title), field.errorMessage,
				getString(R.string.confirm), null, new ResetFieldErrorListener(this, field));
	}
	
	/**
	 * The dismiss listener runs however the dialog closes, in addition to the confirm listener.
	 */
	private void showAccountNotFound() {
		Dialog dialog = DialogUtil.showDialog(this, getString(R.string.user_dialog_title),
				getString(R.string.reset_phone_not_found),
				getString(R.string.confirm), null,
				new ResetAccountNotFoundListener(this));
		dialog.setOnDismissListener(new ResetDismissListener(this));
	}

	/**
	 * Reads the phone field at call time and trims it.
	 */
	void requestCode() {
		UserRequest codeRequest = new UserRequest(this);
		String phoneAddr = phoneEdit.getText().toString().trim();
		codeRequest.addParameter("op", "rc");
		codeRequest.addParameter("tel", phoneAddr);
		sendRequest(codeRequest);
	}

	/**
	 * All three fields are read and trimmed at call time, and the password is encoded before
	 * sending.
	 */
	void requestReset() {
		UserRequest resetRequest = new UserRequest(this);
		String phoneAddr = phoneEdit.getText().toString().trim();
		String password = newPasswordEdit.getText().toString().trim();
		String code = captchaEdit.getText().toString().trim();
		resetRequest.addParameter("op", "rp");
		resetRequest.addParameter("tel", phoneAddr);
		resetRequest.addParameter("pwd", DialogUtil.encodePassword(password));
		resetRequest.addParameter("vc", code);
		sendRequest(resetRequest);
	}
	
	/**
	 * The phone field is looked up by a raw resource id, and the captcha reuses the
	 * register_captcha id.
	 */
	@Override
	protected final void findViews() {
		super.findViews();
		phoneEdit = (ExtValidationEditText) findViewById(2131100523);
		captchaEdit = (ExtValidationEditText) findViewById(R.id.register_captcha);
		sendCodeButton = (CountDownButton) findViewById(R.id.send_code);
		newPasswordEdit = (ExtValidationEditText) findViewById(R.id.reset_password_new);
		submitButton = (Button) findViewById(R.id.finish);
	}

	@Override
	protected final void bindListeners() {
		super.bindListeners();
		sendCodeButton.setOnClickListener(new ResetCodeClickListener(this));
		submitButton.setOnClickListener(new ResetSubmitClickListener(this));
	}

	/**
	 * Replies are routed only by op, since this screen has a single form. Response codes without a
	 * case do nothing.
	 */
	@Override
	protected final void handleResponse(UserRequest userRequest) {
		String operation = userRequest.getParameter("op");
		if ("rc".equals(operation)) {
			switch (userRequest.getResponse().getResponseCode()) {
			case 200:
				// A 200 code reply is a DialogResult. Its optional server message is shown before
				// the success toast.
				DialogResult dialogResult = (DialogResult) userRequest.getResponse();
				if (!TextUtils.isEmpty(dialogResult.getDialogMessage())) {
					DialogUtil.showMessage(this, dialogResult.getDialogMessage());
				}
				showToast(R.string.user_send_code_success);
				break;
			case 403:
				showAccountNotFound();
				break;
			case 503:
				DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(R.string.user_server_error),
						getString(R.string.confirm), null, new ResetServerErrorListener(this));
			default:
				break;
			}
			
		} else if ("rp".equals(operation)) {
			switch (userRequest.getResponse().getResponseCode()) {
			// Clears the stored session, then opens login with request code 0; this activity is
			// not finished here.
			case 200:
				showToast(R.string.user_reset_success);
				AppState.clearSession(this);
				Intent intent = new Intent(this, UserLoginRegistActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				UserResetPasswordActivity.this.startActivityForResult(intent, 0);
				break;
			case 403:
				// A 403 therefore shows both the not-found dialog and the failure dialog.
				showAccountNotFound();
				// falls through to the failure dialog
			case 402:
				DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(R.string.user_register_error),
						getString(R.string.confirm), null, new ResetFailedListener(this));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stops the countdown on any cancelled request, with no mode check.
	 */
	@Override
	protected final void onRequestCanceled() {
		super.onRequestCanceled();
		sendCodeButton.finishCountDown(getString(R.string.send_code));
	}
	
	/**
	 * Stops the countdown after super.finish() on every exit.
	 */
	@Override
	public void finish() {
		super.finish();
		sendCodeButton.finishCountDown(getString(R.string.send_code));
	}

	/**
	 * pageCode is set before the layout is loaded. findViews runs before bindListeners, and the
	 * base class's titleView is set last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageCode = "EF";
		sourceViewId = 2131099719;
		setContentView(R.layout.reset_password);
		findViews();
		bindListeners();
		titleView.setText(getString(R.string.reset_title));
	}

}
