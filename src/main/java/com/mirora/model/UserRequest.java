/*
 * Sends account operations under api type "u" and chooses the reply's parser from the request's
 * own op parameter, so op must be set before the response is read. An unset or unknown op gets a
 * DialogResult.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.DataReader;

/**
 * A user account operation (api type "u"), by "op": li log in, lo log out, cr register, bc send a
 * verification code, rc/rp reset the password, and the account changes. Log in and register
 * answer a UserResult (the session), the others a DialogResult (a message).
 */
public final class UserRequest extends Request {

    public UserRequest(Context context) {
        super(context, "u");
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        String op = getParameter("op");
        if ("li".equals(op) || "cr".equals(op)) {
            return new UserResult(reader);
        }
        return new DialogResult(reader);
    }
}
