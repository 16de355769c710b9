/*
 * Stand-in for the Weibo SDK's single-sign-on result handler (obfuscated name `c.a`): TKActivity
 * hands it every activity result so that a sign-in done in the Weibo client app could be picked up.
 * There is no Weibo client app here, so no result is ever a Weibo sign-in and the handler
 * takes none.
 */
package com.weibo.sdk.android.c;

import android.content.Intent;

public class a {

    /**
     * Called from TKActivity.onActivityResult with the result as received. No Weibo sign-in can
     * come back here, so nothing is done with it.
     */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
