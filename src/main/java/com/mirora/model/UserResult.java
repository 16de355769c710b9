/*
 * Reads the session values of a login or registration reply from its tag-2 child record, and each
 * getter reads that child directly on every call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a login or a registration (op=li, cr): the new session under tag 2, with 1 the
 * session id, 2 the time the session ends (milliseconds, 0 for no end), 3 the nickname and 4 the
 * user id.
 */
public final class UserResult extends BaseResponse {

    private final DataReader session;

    public UserResult(DataReader reader) {
        super(reader);
        DataReader child = data != null ? data.getChild((byte) 2) : null;
        // A tag 2 that is absent or not a record is replaced by an empty record, so the getters
        // give their defaults (null, 0, -1) instead of failing.
        session = child != null ? child : new DataReader();
    }

    public final String getSessionId() {
        return session.getString((byte) 1);
    }

    public final long getSessionTimeout() {
        return session.getLong((byte) 2, 0L);
    }

    public final String getNickName() {
        return session.getString((byte) 3);
    }

    public final long getUserId() {
        return session.getLong((byte) 4, -1L);
    }
}
