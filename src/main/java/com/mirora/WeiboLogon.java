/*
 * Lets the user log on to the Weibo service with a username and password and reports the outcome.
 * The logon button checks that both trimmed fields are non-empty, shows a blocking progress dialog
 * and starts a LogonThread with this activity and the credentials. The result comes back through
 * the WeiboRequestListener callbacks onError and onComplete, which read logonStep to choose how to
 * react. Those callbacks post their toasts to the UI thread through showMessage. The register link
 * opens either a dialog or a browser, using register info that onResume loads in the background
 * while it is still empty.
 */
package com.mirora;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.cache.ActionLog;
import com.mirora.share.ShareManager;

import unnamed.CommonDialog;
import unnamed.RegisterInfoLoader;
import unnamed.WeiboApiException;
import unnamed.WeiboClient;
import unnamed.WeiboRegisterInfo;
import unnamed.WeiboRequestListener;
import unnamed.WeiboResult;

public class WeiboLogon extends Activity
                        implements View.OnClickListener, WeiboRequestListener{

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button logonButton;
    private Button cancelButton;
    private CheckBox friendshipsCheckBox;
    private TextView registerTextView;
    ProgressDialog progressDialog;
    /**
     * Both start as "" but onCreate replaces them with getStringExtra, which gives null when the
     * caller passed no such extra.
     */
    private String picUri = "";
    private String content = "";
    private static final int LOGON = 0;
    private static final int PUBLISH = 2;
    // Current step of the request sequence, decides how a response is handled
    private int logonStep = LOGON;
    
    /**
     * Shared client from WeiboClient.getInstance(); during the PUBLISH step, onComplete stores a
     * parsed result on it.
     */
    WeiboClient weiboApi;
    
    private String pageTag;
    ActionLog tracker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_logon);
        
        Intent intent = getIntent();
        picUri = intent.getStringExtra("com.weibo.android.pic.uri");
        content = intent.getStringExtra("com.weibo.android.content");
        
        weiboApi = WeiboClient.getInstance();
        
        // onResume logs this tag as is and onPause logs it with "DM" appended, giving "WAL" and
        // "WALDM".
        pageTag = "WAL";
        tracker = ActionLog.getInstance(this);
        initViews();
        bindListeners();
        
        // Color characters 9 to 10 of the hint yellow
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.weibo_no_username));
        // The end index is exclusive, so indices 9 and 10 get the colour. The hint string needs at
        // least 11 characters, or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(new ForegroundColorSpan(0xffffff00), 9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        registerTextView.setText(ssb);
    }

    private void bindListeners() {
        registerTextView.setOnClickListener(this);
        logonButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        friendshipsCheckBox.setOnClickListener(this);
    }

    private void initViews() {
        registerTextView = (TextView) super.findViewById(R.id.register_txv);
        logonButton = (Button) super.findViewById(R.id.logon_btn);
        cancelButton = (Button) super.findViewById(R.id.cancel_btn);
        friendshipsCheckBox = (CheckBox) super.findViewById(R.id.friendships_cbx);
        usernameEdit = (EditText) super.findViewById(R.id.username_edt);
        passwordEdit = (EditText) super.findViewById(R.id.password_edt);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.register_txv:
            tracker.logFields("WACR");
            // A non-empty register path takes priority over the URL. When both are empty, the
            // click only logs the event.
            String userPath = WeiboRegisterInfo.getPath();
            String url = WeiboRegisterInfo.getUrl();
            if(!TextUtils.isEmpty(userPath)) {
                CommonDialog.show(this, getString(R.string.register), getString(R.string.weibo_register_text), userPath);
            }else if(!TextUtils.isEmpty(url)) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            }
            break;
        case R.id.logon_btn:
            tracker.logFields("WACL");
            // Trimming makes input of only spaces count as empty, so it is rejected by the checks
            // below.
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if(TextUtils.isEmpty(username)) {
                usernameEdit.requestFocus();
                Toast.makeText(this, getString(R.string.please_input_, getString(R.string.weibo_username)), Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(password)) {
                passwordEdit.requestFocus();
                Toast.makeText(this, getString(R.string.please_input_, getString(R.string.password)), Toast.LENGTH_LONG).show();
                return;
            }
            // The dialog is indeterminate and cannot be cancelled by the user. In this class only
            // onStop dismisses it.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.authorize)+"...", true, false);
            // The request runs off the UI thread. Its callbacks may therefore arrive on a worker
            // thread, which is why they report through showMessage.
            new LogonThread(this, username, password).start();
            break;
        case R.id.cancel_btn:
            tracker.logFields("WACC");
            // Closes the soft keyboard before the window goes away.
            hideKeyboard();
            finish();
            break;
        case R.id.friendships_cbx:
            tracker.logFields("WSCF");
            break;
        default:
            break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(logonButton.getWindowToken(), 0);
    }

    private void showMessage(final String message) {
        // Can be called from any thread, because the toast work is posted to the UI thread.
        runOnUiThread(new LogonMessageRunnable(this, message));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a dialog that is still showing so it is not left attached to a window that has
        // stopped.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.logFields(pageTag + "DM");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        tracker.logFields(pageTag);
        // Runs on every resume until a register path is known, so a failed load is retried the
        // next time the screen returns.
        if(TextUtils.isEmpty(WeiboRegisterInfo.getPath())) {
            new Thread(new RegisterInfoLoader(WeiboLogon.this)).start();
        }
    }

    @Override
    public void onError(WeiboApiException e) {
        // Errors only produce a message during the logon step; in any other step they are ignored.
        if(logonStep == LOGON) {
            // The status code picks the message: 403 shows the wrong-credentials message, 500
            // shows the network message, and 401 falls to the unknown-failure message.
            if(e.getStatusCode() == 403) {
                showMessage(getString(R.string.weibo_username_password_incorrect));
            }else if(e.getStatusCode() > 403) {
                showMessage(getString(R.string.weibo_network_error));
            }else {
                showMessage(getString(R.string.weibo_logon_failed_unknow));
            }
        }
    }

    @Override
    public void onComplete(String response) {
        if(logonStep == LOGON) {
            // On success the user sees a toast, ShareManager is notified and the screen closes.
            showMessage(getString(R.string.logon_sucess));
            ShareManager.onLogonComplete();
            finish();
        }else if(logonStep == PUBLISH) {
            // An empty response is skipped. A response that fails to parse only prints its stack
            // trace, so the client keeps its previous result.
            if(!TextUtils.isEmpty(response)) {
                try {
                    WeiboResult result = new WeiboResult(response);
                    weiboApi.setResult(result);
                }catch (WeiboApiException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

}
