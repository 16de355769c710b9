/*
 * Base of the account screens. onCreate reads the caller's extras and builds the form validator
 * and the dialog helper. onNetworkResponse narrows each finished request to the UserRequest
 * answers that subclasses handle. focusField and refreshFocus are the shared focus steps the error
 * dialogs' listeners call.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.model.UserRequest;
import com.mirora.ui.BaseActivity;

/**
 * Base of the account screens (login and register, reset password). The caller passes where it
 * came from and where to go after a login (EXTRA_CALL_SOURCE, EXTRA_NEXT_OPERATION,
 * EXTRA_OPEN_RESULT); each server answer reaches the screen as a UserRequest in handleResponse.
 */
public abstract class UserBaseActivity extends BaseActivity {

    /** Intent extra: the view id of the screen or panel that opened this one. */
    public static final String EXTRA_CALL_SOURCE = "extra_call_source";
    /** Intent extra: the view id to open after a successful login. */
    public static final String EXTRA_NEXT_OPERATION = "extra_next_operation";
    /** Intent extra: the view id to open when the login is given up. */
    public static final String EXTRA_OPEN_RESULT = "extra_open_result";

    /** The view id of the caller (EXTRA_CALL_SOURCE), -1 when none was given. */
    protected int fromViewId = -1;
    /** Opened from the restart path (EXTRA_RESTART): leaving without a user returns to Sphinx. */
    protected boolean fromLaunch = false;

    FormValidator validator;
    UserDialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromViewId = intent.getIntExtra(EXTRA_CALL_SOURCE, -1);
        fromLaunch = intent.getBooleanExtra(EXTRA_RESTART, false);
        // Built before any subclass sets its content view. FormValidator reads the decor view only
        // during isValid, so fields laid out later are still found.
        validator = new FormValidator(this);
        dialogHelper = new UserDialogHelper(this);
    }

    /**
     * A missing response shows a toast; any other answer goes to handleResponse.
     */
    @Override
    public void onNetworkResponse(ShareTask task) {
        // The base class sees every response first; the rest of this method only routes it.
        super.onNetworkResponse(task);
        Request request = task.getFirstItem();
        BaseResponse response = request.getResponse();
        // A request that ended without a response shows the toast and stops here. handleResponse
        // therefore always receives a request whose response is set.
        if (response == null) {
            showToast(2131296360);
            return;
        }
        // Requests of any other type get no further handling here.
        if (request instanceof UserRequest) {
            handleResponse((UserRequest) request);
        }
    }

    /**
     * An answer from the account server, with its response set.
     */
    protected abstract void handleResponse(UserRequest userRequest);

    /**
     * Takes the focus off the fields; subclasses then focus the one the form starts with.
     */
    public void refreshFocus() {
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * Puts the cursor in field and shows the keyboard for it, for retyping after an error.
     */
    public void focusField(EditText field) {
        field.requestFocus();
        // An existing selection is kept, such as one made by selectAll just before this call.
        // Otherwise the cursor goes to the end of the text, for example position 11 for an
        // 11-digit number.
        if (!field.hasSelection()) {
            field.setSelection(field.getText().length());
        }
        showSoftInput(field);
    }

    public final void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
