/*
 * Login and registration share one screen, with two tabs switching the visible form. registerMode
 * tracks the visible form and drives clicks, replies, the back key and results. Clicks validate
 * the fields, then send a UserRequest whose "op" value ("bc" for a code, "cr" to register, "li" to
 * log in) routes the reply in handleResponse. Success saves the session and phone number, then
 * finishLogin picks the next screen from fromViewId. The send-code countdown stops on a switch to
 * register, on a register-mode cancel, and on finish.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.DialogResult;
import com.mirora.model.UserRequest;
import com.mirora.model.UserResult;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DialogUtil;

public class UserLoginRegistActivity extends UserBaseActivity implements View.OnClickListener {
	/**
	 * Set only by switchMode, which onCreate calls in login mode first.
	 */
	private boolean registerMode;

	private ScrollView loginForm;
	private ScrollView registerForm;

	// register form entities
	ExtValidationEditText registerPhone;
	EditText registerCaptcha;
	CountDownButton sendCodeButton;
	ExtValidationEditText registerPassword;
	ExtValidationEditText registerPasswordConfirm;
	private Button registerButton;

	ExtValidationEditText loginPhone;
	ExtValidationEditText loginPassword;
	private TextView forgotPasswordLink;
	private Button loginButton;

	private Button loginTab;
	private Button registerTab;

	/**
	 * The dialog shows the field's own errorMessage, and its listener receives that field.
	 */
	private void showFieldError(ExtValidationEditText field) {
		DialogUtil.showDialog(this, getString(R.string.user_dialog_title), field.errorMessage,
				getString(R.string.confirm), null, new FieldErrorDialogListener(this, field));
	}

	/**
	 * Clears only the chosen form's fields; the other form keeps its text.
	 */
	private void clearInput(boolean loginMode) {
		if (loginMode) {
			loginPhone.setText("");
			loginPassword.setText("");
		} else {
			registerPhone.setText("");
			registerPassword.setText("");
			registerCaptcha.setText("");
			registerPasswordConfirm.setText("");
		}
	}
	
	/**
	 * Null or empty input leaves the field unchanged. Otherwise the cursor moves to the end of the
	 * new text.
	 */
	private void setPhoneText(String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			loginPhone.setText(phoneNumber);
			loginPhone.setSelection(loginPhone.getText().toString().length());
		}
	}
	
	/**
	 * 切换模式
	 * @param loginMode
	 */
	private void switchMode(boolean loginMode) {
		// pageCode prefixes the statistics keys logged in onClick; for example, "EA" + "AA" logs
		// "EAAA" for a login click.
		registerMode =! loginMode;
		if (loginMode) {
			pageCode = "EA";
			registerForm.setVisibility(View.GONE);
			loginForm.setVisibility(View.VISIBLE);
			loginTab.setBackgroundResource(R.drawable.tab_left_active);
			registerTab.setBackgroundResource(R.drawable.tab_right_press);
		} else {
			// 进入注册页面，停止倒计时
			pageCode = "EB";
			sendCodeButton.finishCountDown(getString(R.string.send_code));
			loginForm.setVisibility(View.GONE);
			registerForm.setVisibility(View.VISIBLE);
			loginTab.setBackgroundResource(R.drawable.tab_left_press);
			registerTab.setBackgroundResource(R.drawable.tab_right_active);
		}
		// refreshFocus reads registerMode, so it must run after the flag is updated.
		refreshFocus();
	}

	/**
	 * A caller of comment_activity_btn only closes the page. A launch entry with no session starts
	 * Sphinx with CLEAR_TOP and does not call finish here. Otherwise Sphinx is started unless the
	 * caller was user_info or home_my_mirora, and then the page finishes.
	 */
	private void exitPage() {
		if (fromViewId == R.id.comment_activity_btn) {
			finish();
		} else if (fromLaunch && AppState.user == null) {
			// 从启动页进入，登录失败，退回启动页
			Intent intent = new Intent(this, Sphinx.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			if (!(fromViewId == R.id.user_info || fromViewId == R.id.home_my_mirora)) {
				Intent intent = new Intent(this, Sphinx.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * Handles a 400 reply to either a send-code or a register request.
	 */
	private void showInvalidInput() {
		DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(R.string.user_regist_bad_param),
				getString(R.string.confirm), null, new RegisterInvalidListener(this));
	}

	/**
	 * After registering, callers other than the comment button go to nickname update, or to
	 * EditCommentActivity when the caller was user_info. After login, user_info leads to
	 * EditCommentActivity, and callers other than home_my_mirora or the comment button go to
	 * Sphinx. This activity finishes in every case.
	 */
	private void finishLogin() {
		if (registerMode) {
			showToast(R.string.user_regist_success);
			if (fromViewId != R.id.comment_activity_btn) {
				if (fromViewId != R.id.user_info) {
					// Uses request code 0, which onActivityResult does not handle, so the result
					// only reaches super.
					startActivityForResult(
							new Intent(this, UserUpdateNickNameActivity.class),
							0);
				} else {
					Intent intent = new Intent(this, EditCommentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		} else {
			if (fromViewId != R.id.comment_activity_btn) {
				if (fromViewId == R.id.user_info) {
					Intent intent = new Intent(this, EditCommentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (fromViewId != R.id.home_my_mirora) {
					Intent intent = new Intent(this, Sphinx.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		finish();
	}
	
	/**
	 * Called after every mode switch and before leaving the page.
	 */
	@Override
	public final void refreshFocus() {
		super.refreshFocus();
		if (registerMode) {
			loginPhone.requestFocus();
		} else {
			registerPhone.requestFocus();
		}
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated user_login layout.
	 * The casts assume the layout's view types.
	 */
	@Override
	protected final void findViews() {
		super.findViews();
		loginForm = (ScrollView) findViewById(R.id.user_login_form);
		registerForm = (ScrollView) findViewById(R.id.user_register_form);

		// register form initiate
		registerPhone = (ExtValidationEditText) findViewById(R.id.register_phone);
		registerCaptcha = (EditText) findViewById(R.id.register_captcha);
		sendCodeButton = (CountDownButton) findViewById(R.id.send_code);
		registerPassword = (ExtValidationEditText) findViewById(R.id.register_password);
		registerPasswordConfirm = (ExtValidationEditText) findViewById(R.id.register_password_confirm);
		registerButton = (Button) findViewById(R.id.user_register_button);

		loginPhone = (ExtValidationEditText) findViewById(R.id.login_phone);
		loginPassword = (ExtValidationEditText) findViewById(R.id.login_password);
		forgotPasswordLink = (TextView) findViewById(R.id.forget_password_link);
		loginButton = (Button) findViewById(R.id.user_login_button);
		
		loginTab = (Button) findViewById(R.id.user_login_button_tab);
		registerTab = (Button) findViewById(R.id.user_regist_button_tab);
	}

	/**
	 * Every click goes to onClick, which dispatches on the view id.
	 */
	@Override
	protected final void bindListeners() {
		backButton.setOnClickListener(this);
		
		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		forgotPasswordLink.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		loginTab.setOnClickListener(this);
		registerTab.setOnClickListener(this);
	}

	/**
	 * Replies are routed by registerMode first, then by "op". A reply whose op belongs to the
	 * other form is ignored, and so is any response code without a case.
	 */
	@Override
	protected final void handleResponse(UserRequest userRequest) {
		UserResult userResult;
		String operation = userRequest.getParameter("op");
		if (registerMode) {
			if ("bc".equals(operation)) {//验证码
				switch (userRequest.getResponse().getResponseCode()) {
				case 200:
					// A 200 send-code reply is a DialogResult. Its optional server message is
					// shown before the success toast.
					DialogResult dialogResult = (DialogResult) userRequest.getResponse();
					if (!TextUtils.isEmpty(dialogResult.getDialogMessage())) {
						DialogUtil.showMessage(this, dialogResult.getDialogMessage());
					}
					showToast(R.string.user_send_code_success);
					break;
				case 400:
					showInvalidInput();
					break;
				case 503:
					DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(R.string.user_server_error),
							getString(R.string.confirm), null, new ServerErrorListener(this));
					break;
				default:
					break;
				}
			} else if ("cr".equals(operation)) {//注册
				switch (userRequest.getResponse().getResponseCode()) {
				case 200:
					userResult = (UserResult) userRequest.getResponse();
					// The trimmed phone is saved under prefs_phonenum, which onCreate reads back
					// to prefill the login field.
					AppState.saveSession(activityContext,userResult);
					Prefs.putString(this, "prefs_phonenum", registerPhone.getText().toString().trim());
					finishLogin();
					break;
				case 402:
					DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(R.string.user_register_error),
							getString(R.string.confirm), null, new RegisterErrorListener(this));
					break;
				case 400:
					showInvalidInput();
					break;
				default:
					break;
				}
			}
		} else if ("li".equals(operation)) {//登录
			switch (userRequest.getResponse().getResponseCode()) {
			case 200:
				userResult = (UserResult) userRequest.getResponse();
				AppState.saveSession(activityContext, userResult);
				// Same as registration, but the stored number comes from the login field.
				Prefs.putString(this, "prefs_phonenum", loginPhone.getText().toString().trim());
				finishLogin();
				break;
			case 403:
				DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(R.string.user_phone_error),
						getString(R.string.confirm), null, new LoginAccountNotFoundListener(this));
				break;
			case 404: {
				// A 404 on login builds its dialog through dialogHelper's activity, and the dialog
				// listener receives loginPassword.
				UserDialogHelper helper = dialogHelper;
				ExtValidationEditText field = loginPassword;
				DialogUtil.showDialog(helper.activity, helper.activity.getString(R.string.user_dialog_title),
						helper.activity.getString(2131297060), helper.activity.getString(R.string.confirm), null,
						new ClearTextDialogListener(helper, field));
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Only register mode stops the countdown, so a cancelled login request leaves the button
	 * alone.
	 */
	@Override
	protected final void onRequestCanceled() {
		super.onRequestCanceled();
		if (registerMode) {
			sendCodeButton.finishCountDown(getString(R.string.send_code));
		}
	}

	/**
	 * The countdown stops after super.finish(), so every path through finish cancels it, including
	 * exitPage and finishLogin.
	 */
	@Override
	public void finish() {
		super.finish();
		// 退出此页面时，停止倒计时
		sendCodeButton.finishCountDown(getString(R.string.send_code));
	}

	/**
	 * Handles only request code 1 while the login form is shown. A returned phone number fills the
	 * login field and focus moves to the password.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!registerMode && requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("prefs_phonenum"))) {
            	String userPhoneNumber = data.getStringExtra("prefs_phonenum"); 
            	setPhoneText(userPhoneNumber);
            	 if (!TextUtils.isEmpty(userPhoneNumber)) {
 					loginPassword.requestFocus();
 				} 
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Each case logs pageCode plus a two-letter action before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			statistics.logFields(pageCode + "ZA");
			refreshFocus();
			exitPage();
			break;
		
		case R.id.user_regist_button_tab:
			// A click on the tab already shown does nothing, not even logging.
			if (!registerMode) {
				statistics.logFields(pageCode + "BA");
				switchMode(false);
			}
			break;
		case R.id.user_login_button_tab:
			if (registerMode) {
				statistics.logFields(pageCode + "BA");
				switchMode(true);
			}
			break;
		case R.id.send_code:
			statistics.logFields(pageCode + "AD");
			
			// Only the phone is validated before asking for a code. The countdown starts before
			// the request is sent, and onRequestCanceled stops it if the request is cancelled.
			if (!registerPhone.isValid()) {
				showFieldError(registerPhone);
			} else {
				sendCodeButton.startCountDown();// 注册页面，开始倒计时
				UserRequest sendCodeRequest = new UserRequest(this);
				String phoneAddr = registerPhone.getText().toString().trim();
				sendCodeRequest.addParameter("op", "bc");
				sendCodeRequest.addParameter("tel", phoneAddr);
				sendRequest(sendCodeRequest);
			}
			break;
		case R.id.user_register_button:
			statistics.logFields(pageCode + "AB");
			// validator comes from the base class; when it fails, the dialog reports the field
			// that getInvalidField returns.
			if (!validator.isValid()) {
				ExtValidationEditText field = validator.getInvalidField();
				showFieldError(field);
				
			} else {
				UserRequest registerRequest = new UserRequest(this);
				String phoneAddr = registerPhone.getText().toString().trim();
				String password = registerPassword.getText().toString().trim();
				String code = registerCaptcha.getText().toString().trim();
				registerRequest.addParameter("op", "cr");
				registerRequest.addParameter("tel", phoneAddr);
				// The password is sent through DialogUtil.encodePassword, and the code is sent as
				// "vc".
				registerRequest.addParameter("pwd", DialogUtil.encodePassword(password));
				registerRequest.addParameter("vc", code);
				sendRequest(registerRequest);
			}
			break;
		case R.id.user_login_button:
			statistics.logFields(pageCode + "AA");
			if (!validator.isValid()) {
				ExtValidationEditText field = validator.getInvalidField();
				// Same check as registration, but errors here use LoginFieldErrorListener.
				DialogUtil.showDialog(this, getString(R.string.user_dialog_title), field.errorMessage,
						getString(R.string.confirm), null, new LoginFieldErrorListener(this, field));
			} else {
				UserRequest loginRequest = new UserRequest(this);
				String phoneAddr = loginPhone.getText().toString().trim();
				String password = loginPassword.getText().toString().trim();
				loginRequest.addParameter("op", "li");
				loginRequest.addParameter("tel", phoneAddr);
				loginRequest.addParameter("pwd", DialogUtil.encodePassword(password));
				sendRequest(loginRequest);
			}
			break;
		case R.id.forget_password_link:
			statistics.logFields(pageCode + "AC");
			Intent intent = new Intent(this, UserResetPasswordActivity.class);
			// Started with request code 0.
			UserLoginRegistActivity.this.startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: the layout is set before findViews, views exist before listeners bind, and
	 * switchMode(true) runs before the stored number fills the login field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceViewId = 2131099718;
		setContentView(R.layout.user_login);
		findViews();
		bindListeners();

		switchMode(true);
		setPhoneText(Prefs.getString(activityContext, "prefs_phonenum", ""));
	}
	
	/**
	 * The back key is handled here only in login mode, where it logs "ZA" without the pageCode
	 * prefix. Register mode passes back to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (!registerMode && keyCode == KeyEvent.KEYCODE_BACK) {//返回
			statistics.logFields("ZA");
			exitPage();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * In login mode, a phone number from the launching intent is used only when the caller's class
	 * name is this activity's own class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!registerMode) {
			Intent intent = UserLoginRegistActivity.this.getIntent();
	        String callingActivity = UserLoginRegistActivity.this.getCallingActivity().getClassName();
	        if (UserLoginRegistActivity.class.getName().equals(callingActivity)) {
	           String userPhoneNumber = intent.getStringExtra("prefs_phonenum");
	           if (!TextUtils.isEmpty(userPhoneNumber)) {
	        	   setPhoneText(userPhoneNumber);
	           }
	        }
		}
	}
}
