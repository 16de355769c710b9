/*
 * Saves and restores the signed-in user's nickname and id as two preference strings; load gives
 * null unless both are present and the id parses as a long.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.Prefs;

/**
 * The signed-in user as kept in the preferences: "UserNickName" and "UserId".
 */
public final class Hint {

    private final String nickname;

    private final long id;

    public Hint(String nickname, long id) {
        this.nickname = nickname;
        this.id = id;
    }

    /**
     * The stored user, or null when none is stored.
     */
    public static Hint load(Context context) {
        String nickname = Prefs.getString(context, "UserNickName", null);
        String id = Prefs.getString(context, "UserId", null);
        if (nickname == null || id == null) {
            return null;
        }
        try {
            return new Hint(nickname, Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public final void save(Context context) {
        // A null nickname is stored as empty text, so a later load still finds both keys and
        // returns the user.
        Prefs.putString(context, "UserNickName", nickname != null ? nickname : "");
        Prefs.putString(context, "UserId", String.valueOf(id));
    }

    public final String getNickname() {
        return nickname;
    }

    public final long getId() {
        return id;
    }
}
