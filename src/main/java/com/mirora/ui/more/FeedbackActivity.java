/*
 * Collects free-text feedback plus an optional contact (phone or QQ, picked with two segment
 * buttons) and sends it as the single "fe" parameter of a ReportRequest. onClick routes each
 * button click; the submit path goes through submitFeedback, and onNetworkResponse either flags a
 * re-login refresh or shows a thank-you toast and closes. The contactType field is shared:
 * setContactType writes it and restyles the buttons, and submitFeedback reads it to choose the
 * contact label. The web button instead opens BrowserActivity on a feedback page whose query
 * string carries the app key, a saved phone number and the IMEI.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ReportRequest;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.common.BrowserActivity;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    EditText contentEdit = null;
    private EditText contactEdit = null;
    private Button clearButton;
    private Button openWebButton;
    private Button phoneButton = null;
    private Button qqButton = null;
    /**
     * Null until onCreate selects phone; submitFeedback treats any value other than CONTACT_PHONE
     * as QQ.
     */
    private ContactType contactType = null;
    ScrollView scrollView;
    
    /**
     * The selected side gets the focused drawable and the other side the plain one, so exactly one
     * segment looks active.
     */
    private void setContactType(ContactType contactType) {
        this.contactType = contactType;
        if (contactType == ContactType.CONTACT_PHONE) {
            phoneButton.setBackgroundResource(R.drawable.segment_left_focused);
            qqButton.setBackgroundResource(R.drawable.segment_right);
        } else {
            phoneButton.setBackgroundResource(R.drawable.segment_left);
            qqButton.setBackgroundResource(R.drawable.segment_right_focused);
        }
    }
    
    final void submitFeedback() {
        // Trimming happens first, so leading and trailing blank lines vanish; inner newlines
        // become the two characters backslash and n, e.g. typed "bad\nmap" is sent as bad\nmap on
        // one line.
        String content = contentEdit.getText().toString().trim().replace("\n", "\\n");
        // Whitespace-only input trims to empty and only shows the feedback_test toast.
        if (!TextUtils.isEmpty(content)) {
            String message = content;
            // The contact is appended only when its field is non-empty, and untrimmed. Example:
            // content "slow", phone mode, contact "123" gives "slow" + contact_phone text + "123".
            if (!TextUtils.isEmpty(contactEdit.getText().toString())) {
                if (contactType == ContactType.CONTACT_PHONE) {
                    message = content + activityContext.getString(R.string.contact_phone);
                } else {
                    message = content + activityContext.getString(R.string.contact_qq);
                }
                message += contactEdit.getText().toString();
            }
            
            // The keyboard is hidden before the loading request starts.
            hideSoftInput();
            ReportRequest reportRequest = new ReportRequest(activityContext);
            reportRequest.addParameter("fe", message);
            reportRequest.setup(-1, -1 ,activityContext.getString(R.string.loading_now));
            sendRequest(reportRequest, true);
        } else {
            Toast.makeText(activityContext, R.string.feedback_test, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected final void findViews() {
        super.findViews();
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentEdit = (EditText)findViewById(R.id.feedback_content);
        contactEdit = (EditText)findViewById(R.id.feedback_contact);
        clearButton = (Button) findViewById(R.id.clear_button);
        openWebButton = (Button) findViewById(R.id.open_web_btn);
        phoneButton = (Button)findViewById(R.id.phone_button);
        qqButton = (Button)findViewById(R.id.qq_button);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        rightButton.setOnClickListener(this);
        openWebButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        contentEdit.setOnFocusChangeListener(new ContentFocusListener(this));
        contactEdit.setOnFocusChangeListener(new ContactFocusListener(this));
        contactEdit.setOnEditorActionListener(new EditorActionListener(this));
        clearButton.setOnClickListener(this);
    }

    @Override
    public final void onNetworkResponse(final ShareTask shareTask) {
        super.onNetworkResponse(shareTask);
        Request request = shareTask.getFirstItem();
        
        // A re-login outcome only sets refreshRequested; the success toast and finish run only
        // when checkResponseCode returns false.
        if (checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            refreshRequested = true;
        } else if (!checkResponseCode(request, activityContext, 1, FeedbackActivity.this, false)) {
            Toast.makeText(activityContext, R.string.feedback_result, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.weibo_btn:
                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://weibo.com/example"));
                activityContext.startActivity(intent);
                break;
                
            case R.id.right_btn:
                statistics.logFields(pageCode + "ZB");
                submitFeedback();
                break;
                
            case R.id.phone_button:
                logStat("BC");
                setContactType(ContactType.CONTACT_PHONE);
                break;
                
            case R.id.open_web_btn:
                // The host preference is substituted into the format preference to build the page
                // base.
                final String baseUrl = String.format(Prefs.getFeedbackUrlFormat(), Prefs.getFeedbackHost());
                String clientUid = AppState.appKey;
                String phoneNum = null;
                // The saved phone number is read only while a user is logged in; otherwise the tel
                // parameter is left out.
                if(AppState.user != null) {
                    phoneNum = Prefs.getString(activityContext, "prefs_phonenum");
                }
                String imei = Prefs.getImei();
                logStat("BE");
                
                String url = baseUrl + "/?"
                           + "clientuid=" + clientUid;
                if (phoneNum != null) {
                  url = url + "&tel=" + phoneNum;
                }
                if (imei != null) {
                  url = url + "&imei=" + imei;
                }
              
                intent = new Intent(FeedbackActivity.this, BrowserActivity.class);
                intent.putExtra("title", getString(R.string.unquestion));
                intent.putExtra("url", url);
                activityContext.startActivity(intent);
                // ReportRunnable runs on its own thread after the browser has been started.
                new Thread(new ReportRunnable(this)).start();
                break;
                
            case R.id.qq_button:
                logStat("BD");
                setContactType(ContactType.CONTACT_QQ);
                break;
            
            case R.id.clear_button:
                // Only the feedback text is cleared; the contact field keeps its value.
                contentEdit.setText("");
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);


        pageCode = "CG";
        // This id is what onNetworkResponse passes to checkReLogin.
        sourceViewId = R.id.activity_more_feedback;
        setContentView(R.layout.feedback);
        
        findViews();
        bindListeners();
        
        titleView.setText(R.string.help);
        rightButton.setText(R.string.submit);
        rightButton.setVisibility(View.VISIBLE);
        
        // Sets the default selection, which also makes contactType non-null before any submit.
        setContactType(ContactType.CONTACT_PHONE);
        
        showSoftInput(getCurrentFocus());
    }
}
