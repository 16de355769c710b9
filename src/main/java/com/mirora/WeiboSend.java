/*
 * Shows a compose screen for posting text, with an optional picture, to Weibo, and lets the user
 * log out. onCreate reads the picture URI, text, token pair and screen name from the launching
 * intent, sets the token on the shared WeiboClient and shows a preview only when the picture file
 * exists. Sending first checks for a token and then for a text length of 1 to 140. If both pass,
 * it shows a progress dialog and starts a SendThread, while logout starts a LogoutThread. sendMode
 * selects which messages the request callbacks show. The callbacks post those messages to the UI
 * thread through showMessage and close the screen on success.
 */
package com.mirora;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.mirora.cache.ActionLog;

import unnamed.WeiboApiException;
import unnamed.WeiboClient;
import unnamed.WeiboRequestListener;
import unnamed.WeiboToken;

public class WeiboSend extends Activity 
                        implements View.OnClickListener, WeiboRequestListener{

    private ScrollView bodyScrollView;
    
    /**
     * Unlike most views here these fields are not private; picFrame is bound to its view only in
     * onCreate, after bindListeners.
     */
    FrameLayout picFrame;
    private ImageView deletePicImage;
    EditText textEdit;
    private LinearLayout textLimitLayout;
    TextView limitTextView;
    private Button sendButton;
    private Button logoutButton;
    private TextView titleTextView;
    ProgressDialog progressDialog;
    
    WeiboClient weiboApi;
    
    /**
     * Holds the intent text at first and is overwritten with the edit box text when a send passes
     * the token check.
     */
    String content = "";
    String picUri = "";
    private String accessToken = "";
    private String tokenSecret = "";
    private String screenName = "";
    
    static final int SEND = 0;
    static final int LOGOUT = 1;
    // Decides which messages a response or an error shows
    int sendMode = SEND;
    
    private String pageTag;
    private ActionLog tracker;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_send);
        
        Intent intent = getIntent();
        String tmpUri = intent.getStringExtra("com.weibo.android.pic.uri");
        if(!TextUtils.isEmpty(tmpUri)) {
            picUri = Uri.parse(tmpUri).getPath();
        }
        content = intent.getStringExtra("com.weibo.android.content");
        // Any of these extras may be null when the caller did not supply it; they go into the
        // token unchecked.
        accessToken = intent.getStringExtra("com.weibo.android.accesstoken");
        tokenSecret = intent.getStringExtra("com.weibo.android.token.secret");
        screenName = intent.getStringExtra("com.weibo.android.user.screenname");
        
        weiboApi = WeiboClient.getInstance();
        WeiboToken weiboToken = new WeiboToken(accessToken, tokenSecret);
        // The token is set on the shared singleton client, so later calls through weiboApi,
        // including the one checked on send, see these credentials.
        weiboApi.setAccessToken(weiboToken);
        
        pageTag = "WS";
        tracker = ActionLog.getInstance(this);
        initViews();
        bindListeners();
        
        titleTextView.setText(screenName);
        textEdit.setText(content);
        
        picFrame = (FrameLayout) findViewById(R.id.pic_frl);
        // The picture frame is visible only when the path is non-empty and the file exists. If
        // decodeFile cannot read the image it returns null and the image view stays empty.
        if(TextUtils.isEmpty(picUri)) {
            picFrame.setVisibility(View.GONE);
        }else {
            picFrame.setVisibility(View.VISIBLE);
            File picFile = new File(picUri);
            if(picFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(picUri);
                ImageView picImage = (ImageView) findViewById(R.id.pic_imv);
                picImage.setImageBitmap(bitmap);
            }else {
                picFrame.setVisibility(View.GONE);
            }
        }
        
        sendButton.requestFocus();
    }
    
    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_txv);
        logoutButton = (Button) findViewById(R.id.logout_btn);
        sendButton = (Button) findViewById(R.id.send_btn);
        bodyScrollView = (ScrollView) findViewById(R.id.body_view);
        limitTextView = (TextView) findViewById(R.id.text_limit_txv);
        deletePicImage = (ImageView) findViewById(R.id.del_pic_imv);
        textEdit = (EditText) findViewById(R.id.text_edt);
        textLimitLayout = (LinearLayout) findViewById(R.id.text_limit_unit_lnl);
    }
    
    private void bindListeners() {
        logoutButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        deletePicImage.setOnClickListener(this);
        textLimitLayout.setOnClickListener(this);
        bodyScrollView.setOnFocusChangeListener(new BodyFocusListener(this));
        bodyScrollView.setOnTouchListener(new BodyTouchListener(this));
        textEdit.addTextChangedListener(new TextLimitWatcher(this));
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.logout_btn:
            tracker.logFields("WSCL");
            // Logout is started only when the client holds a token object. Otherwise the click
            // only logs the event.
            if(weiboApi.getAccessToken() != null) {
                progressDialog = ProgressDialog.show(this, null, getString(R.string.logout)+"...", true, false);
                hideKeyboard();
                new LogoutThread(this).start();
            }
            break;
        case R.id.send_btn:
            tracker.logFields("WSCS");
            // With no token string the user is sent to WeiboLogon, and this screen finishes. The
            // content passed is the field as received, because the edit box is read only in the
            // else branch. picUri is passed in its path form.
            if(TextUtils.isEmpty(weiboApi.getAccessToken().getToken())) {
                Intent it = new Intent(this, WeiboLogon.class);
                it.putExtra("com.weibo.android.pic.uri", picUri);
                it.putExtra("com.weibo.android.content", content);
                startActivity(it);
                Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_LONG).show();
                finish();
                return;
            }else {
                content = textEdit.getText().toString();
                // length() counts UTF-16 chars, so a 140-char text is sent, while an empty or
                // 141-char text only shows the limit toast.
                if(TextUtils.isEmpty(content) || content.length() > 140) {
                    Toast.makeText(this, getString(R.string.weibo_max_char, 140), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            hideKeyboard();
            // The dialog cannot be cancelled by the user; in this class only onStop dismisses it.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.send)+"...", true, false);
            new SendThread(this).start();
            break;
        case R.id.del_pic_imv:
            tracker.logFields("WSCP");
            // Deleting is only asked for here; the yes and cancel listeners receive this activity
            // and do the work.
            android.app.AlertDialog.Builder deletePicDialog = new AlertDialog.Builder(this);
            deletePicDialog.setTitle(R.string.attention)
            .setMessage(R.string.del_pic)
            .setPositiveButton(R.string.yes, new DeletePicListener(this))
            .setNegativeButton(R.string.cancel, new CancelDeletePicListener(this))
            .create().show();
            break;
        case R.id.text_limit_unit_lnl:
            tracker.logFields("WSCD");
            // This case has no break and falls into default, which only breaks.
            android.app.AlertDialog.Builder deleteTextDialog = new AlertDialog.Builder(this);
            deleteTextDialog.setTitle(R.string.attention)
            .setMessage(R.string.are_you_delete_all)
            .setPositiveButton(R.string.yes, new ClearTextListener(this))
            .setNegativeButton(R.string.cancel, new CancelClearTextListener(this))
            .create().show();
        default:
            break;
        }
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0); 
    }
    
    private void showMessage(final String message) {
        // Posts to the UI thread, so the request callbacks can call it from a worker thread.
        runOnUiThread(new SendMessageRunnable(this, message));
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs "WSDM" on pause, paired with "WS" on resume.
        tracker.logFields(pageTag + "DM");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        tracker.logFields(pageTag);
    }

    @Override
    public void onError(WeiboApiException e) {
        // Logout failures show one message whatever the status code.
        if(sendMode == LOGOUT) {
            showMessage(getString(R.string.logout_failed));
        }else {
            // For a send, 400 shows the duplicate-content message, 404 or 500 shows the network
            // message, and 401 or 403 falls to the unknown-failure message.
            if(e.getStatusCode() == 400) {
                showMessage(getString(R.string.weibo_same_content));
            }else if(e.getStatusCode() > 403) {
                showMessage(getString(R.string.weibo_network_error));
            }else {
                showMessage(getString(R.string.weibo_publish_failed_unknow));
            }
        }
    }

    @Override
    public void onComplete(String response) {
        if(sendMode == LOGOUT) {
            showMessage(getString(R.string.logout_sucess));
        }else {
            showMessage(getString(R.string.send_sucess));
        }
        // Both a successful send and a successful logout close the screen; errors leave it open so
        // the user can retry.
        finish();
    }
}
