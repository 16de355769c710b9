/*
 * Account page for a logged-in user: the logout button shows a label plus the nickname, and the
 * register, login, reset, back and action buttons each get a listener class. Logout sends an "lo"
 * request with the session id. A 200 reaching handleResult and a 300 caught earlier in
 * unbindListener both show a toast, clear the session and hide the page. When no user is set,
 * enterPage hides the page and refreshUser dismisses it. The back key logs "ZA" and moves to view
 * 34 instead of the default handling.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.model.UserRequest;

public final class UserAccountFragment extends UserBaseFragment {

    private Button loginButton;
    private Button registerButton;
    private Button resetButton;
    private Button backButton2;
    private Button logoutButton;

    public UserAccountFragment(Sphinx sphinx) {
        super(sphinx);
    }

    // Sends a logout request when a session exists
    void logout() {
        UserRequest request = new UserRequest(context);
        // With no session key nothing is sent and no reply arrives, so the page stays as it is.
        if (!TextUtils.isEmpty(AppState.appKey)) {
            request.addParameter("op", "lo");
            request.addParameter("sessionid", AppState.appKey);
            request.setup(getId(), getId(), getString(2131296359));
            // The reply comes back through unbindListener below, which checks for code 300 before
            // the base class handles it.
            activity.sendRequest(request, false);
        }
    }

    void leaveAccountPage() {
        // View 34 is dismissed only when it is already on the UI stack; showView runs in both
        // cases.
        if (activity.uiStackContains(34)) {
            activity.dismissView(34);
        }
        activity.showView(34);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the panel's inflater field, not the parameter; findViews must run before
        // bindListeners, which sets listeners on the buttons it found.
        contentView = this.inflater.inflate(2130903233, container, false);
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Set after super.init, so this value replaces any tag assigned there.
        tag = "EC";
    }

    @Override
    protected void handleResult(UserRequest request) {
        // Only a logout reply is handled, and only code 200 acts; other codes and operations are
        // ignored here.
        if ("lo".equals(request.getParameter("op"))) {
            switch (request.getResponse().getResponseCode()) {
            case 200:
                showToast();
                AppState.clearSession(context);
                hide();
                break;
            }
        }
    }

    @Override
    public void unbindListener(ShareTask task) {
        Request request = task.getFirstItem();
        BaseResponse response = request.getResponse();
        if (response != null) {
            int code = response.getResponseCode();
            // Code 300 on logout is handled here, before UserBaseFragment's checks. It ends like a
            // 200, with toast, cleared session and hide, and listener is also nulled.
            if ("lo".equals(request.getParameter("op")) && code == 300) {
                listener = null;
                showToast();
                AppState.clearSession(context);
                hide();
                return;
            }
        }
        // Every other reply, including one with no response, goes to UserBaseFragment's re-login
        // check, null-response toast and handleResult.
        super.unbindListener(task);
    }

    @Override
    protected void findViews() {
        // Must come first, because the base findViews builds the header helper over contentView.
        super.findViews();
        logoutButton = (Button) contentView.findViewById(R.id.logout_button);
        loginButton = (Button) contentView.findViewById(R.id.login_button);
        registerButton = (Button) contentView.findViewById(R.id.register_button);
        resetButton = (Button) contentView.findViewById(R.id.reset_button);
        backButton2 = (Button)contentView.findViewById(R.id.back_button2);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        registerButton.setOnClickListener(new AccountRegisterListener(this));
        logoutButton.setOnClickListener(new AccountLogoutListener(this));
        resetButton.setOnClickListener(new AccountResetListener(this));
        backButton2.setOnClickListener(new AccountBackListener(this));
        loginButton.setOnClickListener(new AccountLoginListener(this));
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(getString(2131296753));
        // With no user the page hides itself, yet the action button's listener is still set below.
        if (AppState.user != null) {
            logoutButton.setText((new StringBuilder()).append(
                    getString(2131296774)).append(AppState.user.getNickname()).toString());
        } else {
            hide();
        }
        actionButton.setOnClickListener(new AccountActionListener(this));
    }

    /**
     * After a login or logout: shows the logged-in user's name, or takes the page off the stack
     * when nobody is logged in any more.
     */
    public void refreshUser() {
        if (AppState.user != null) {
            logoutButton.setText((new StringBuilder()).append(
                    getString(2131296774)).append(AppState.user.getNickname()).toString());
        } else if (activity.uiStackContains(getId())) {
            activity.dismissView(getId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed (returns true) after logging "ZA" and leaving for view 34; other
            // keys go to the base handling.
            cache.logFields("ZA");
            leaveAccountPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
