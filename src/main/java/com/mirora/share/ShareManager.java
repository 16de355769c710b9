/*
 * Keeps one ShareManager per screen for Sina Weibo sharing. getInstance remakes it when asked for
 * another context, the constructor always overwrites the shared instance, and signingIn holds the
 * manager that opened WeiboLogon until onLogonComplete tells its listener. share picks WeiboSend
 * or WeiboLogon by whether a token is held.
 */
package com.mirora.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirora.WeiboLogon;
import com.mirora.WeiboSend;
import com.mirora.model.Poi2;

import unnamed.WeiboClient;
import unnamed.WeiboToken;

/**
 * Shares texts to Sina Weibo through the Weibo screens: WeiboSend when an account is bound,
 * else WeiboLogon first. The instance is the last one made, remade for a screen other than the
 * one it was made for.
 */
public final class ShareManager {

    private static ShareManager instance = null;

    /** The manager that last opened the sign-in screen: told when signing in there completes. */
    static ShareManager signingIn = null;

    final ShareHelper helper;
    private final AuthListener authListener;

    public ShareManager(ShareHelper helper, AuthListener authListener) {
        this.helper = helper;
        this.authListener = authListener;
        // Every construction replaces the shared instance, including managers built directly for
        // authorize.
        instance = this;
    }

    public static synchronized ShareManager getInstance(Context context) {
        // Contexts are compared by identity: another screen, or the same screen's application
        // context, gets a fresh manager with no listener.
        if (instance == null || instance.helper.context != context) {
            new ShareManager(new ShareHelper(context, false, false), null);
        }
        return instance;
    }

    /** Whether a Weibo account is signed in. */
    public boolean isBound() {
        WeiboToken token = WeiboClient.getInstance().getAccessToken();
        // A token object holding an empty string counts as not signed in.
        return token != null && !TextUtils.isEmpty(token.getToken());
    }

    /** Signing in has completed: the listener is told. */
    void onAuthComplete() {
        if (authListener != null) {
            authListener.onAuthComplete();
        }
    }

    /** Signing in on WeiboLogon has completed: the manager that opened it is told. */
    public static void onLogonComplete() {
        ShareManager manager = signingIn;
        // Cleared before the listener is told, so a repeated completion does nothing and the next
        // sign-in starts from null.
        signingIn = null;
        if (manager != null) {
            manager.onAuthComplete();
        }
    }

    /**
     * Opens the Weibo post screen with {@code content}, after the sign-in screen when no account
     * is bound.
     */
    public void share(String content) {
        Context context = helper.context;
        Intent intent = new Intent(context, isBound() ? WeiboSend.class : WeiboLogon.class);
        intent.putExtra("com.weibo.android.content", content);
        // The token goes along only to WeiboSend; the sign-in screen gets the content alone.
        if (isBound()) {
            WeiboToken token = WeiboClient.getInstance().getAccessToken();
            intent.putExtra("com.weibo.android.accesstoken", token.getToken());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The text that shares a place: its name, address and phone, then {@code extra}.
     */
    public static String buildContent(Activity activity, Poi2 poi, String extra) {
        StringBuilder sb = new StringBuilder();
        if (poi != null) {
            append(sb, poi.getName());
            append(sb, poi.getAddress());
            append(sb, poi.getPhone());
        }
        // Example: name 'Cafe', empty address, phone '123' and extra null give 'Cafe 123'; empty
        // and null parts add neither text nor a space.
        append(sb, extra);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            // A space goes only between parts, never first.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
    }
}
