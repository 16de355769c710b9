/*
 * A one-field screen. onCreate lays out the form and fills in the current nickname, and the right
 * title button submits it. The answer to op un updates the stored user and closes the screen with
 * RESULT_OK. The only check before sending is that the trimmed name is not empty.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirora.R;
import com.mirora.app.AppState;
import com.mirora.model.Hint;
import com.mirora.model.UserRequest;
import com.mirora.util.DialogUtil;

/**
 * Sets the signed-in user's nickname (op un), for instance right after registering. The saved
 * name replaces the one kept with the session.
 */
public class UserUpdateNickNameActivity extends UserBaseActivity implements View.OnClickListener {

    private EditText nicknameEdit;

    /**
     * Sends the trimmed nickname; an empty one is refused here.
     */
    private void submitNickname() {
        String nickname = nicknameEdit.getText().toString().trim();
        // A name made only of spaces trims to an empty string and is refused, so no request is
        // sent for it.
        if (TextUtils.isEmpty(nickname)) {
            DialogUtil.showFieldError(this, getString(R.string.user_nickname_empty), nicknameEdit);
            return;
        }
        UserRequest updateRequest = new UserRequest(this);
        updateRequest.addParameter("op", "un");
        updateRequest.addParameter("nick", nickname);
        sendRequest(updateRequest);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        nicknameEdit = (EditText) findViewById(R.id.nickname_edt);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Logs the page code with "AA" appended, giving "EDAA" on this screen, before submitting.
        statistics.logFields(pageCode + "AA");
        submitNickname();
    }

    @Override
    protected final void handleResponse(UserRequest userRequest) {
        // An answer that needs a new login is handled by checkReLogin, and nothing else runs.
        if (checkReLogin(userRequest, this, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            return;
        }
        // Answers to any other op are ignored.
        if (!"un".equals(userRequest.getParameter("op"))) {
            return;
        }
        if (userRequest.getResponse().getResponseCode() == 200) {
            // Without a signed-in user, the stored user is left alone, but the toast still shows
            // and the screen still closes.
            if (AppState.user != null) {
                // The name comes from the sent parameter rather than the field, so it is the value
                // the server accepted. The user id is kept, and the new Hint is saved before it
                // replaces the session user.
                Hint user = new Hint(userRequest.getParameter("nick"), AppState.user.getId());
                user.save(this);
                AppState.user = user;
            }
            showToast(R.string.user_update_nickname_success);
            setResult(RESULT_OK);
            finish();
        } else {
            DialogUtil.showDialog(this, getString(R.string.user_dialog_title), getString(getErrorResId(userRequest)),
                    getString(R.string.confirm), null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "ED";
        sourceViewId = R.id.activity_user_update_nickname;
        // The content view must be set before findViews, and findViews must run before
        // bindListeners, because the listeners go on views found there, rightButton included.
        setContentView(R.layout.user_update_nickname);
        findViews();
        bindListeners();
        titleView.setText(getString(R.string.user_update_nickname_title));
        rightButton.setText(getString(R.string.save));
        rightButton.setVisibility(View.VISIBLE);
        if (AppState.user != null) {
            nicknameEdit.setText(AppState.user.getNickname());
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }
}
