/*
 * Moves a session id and its end time between the preferences and the rest of the app. load reads
 * the two keys back, save writes both as strings, and isValid judges the session from the id and
 * the clock.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Prefs;

/**
 * The signed-in session kept in the preferences: "SessionID" and "SessionTimeOut" (the time the
 * session ends, milliseconds; 0 for no end).
 */
public final class UserInfo {

    private final String sessionId;

    private final long sessionTimeout;

    public UserInfo(String sessionId, long sessionTimeout) {
        this.sessionId = sessionId;
        this.sessionTimeout = sessionTimeout;
    }

    /**
     * The stored session, or null when none is stored.
     */
    public static UserInfo load(Context context) {
        String sessionId = Prefs.getString(context, "SessionID", null);
        if (sessionId == null) {
            return null;
        }
        long timeout = 0;
        try {
            // The end time is stored as decimal text, so it is parsed here, with "0" as the
            // default for a missing key.
            timeout = Long.parseLong(Prefs.getString(context, "SessionTimeOut", "0"));
        } catch (NumberFormatException e) {
            // An unreadable end time leaves the session without one.
        }
        return new UserInfo(sessionId, timeout);
    }

    public final void save(Context context) {
        // A null id is stored as an empty string, which isValid then rejects.
        Prefs.putString(context, "SessionID", sessionId != null ? sessionId : "");
        Prefs.putString(context, "SessionTimeOut", String.valueOf(sessionTimeout));
    }

    /**
     * True for a session id whose session has not ended.
     */
    public final boolean isValid() {
        // Example: a timeout of 0 or below never expires, while a timeout of 5000 has passed once
        // the clock reads 5000 ms or more.
        return !TextUtils.isEmpty(sessionId)
                && (sessionTimeout <= 0 || System.currentTimeMillis() < sessionTimeout);
    }

    public final String getSessionId() {
        return sessionId;
    }
}
