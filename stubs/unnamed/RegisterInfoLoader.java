/*
 * Stand-in for the Weibo client SDK's registration info loader (unnamed.RegisterInfoLoader), run
 * on a background thread by WeiboLogon while the registration path is unknown. There is no Weibo
 * service to load from, so the info stays unknown.
 */
package unnamed;

import android.content.Context;

public class RegisterInfoLoader implements Runnable {

    public RegisterInfoLoader(Context context) {
    }

    @Override
    public void run() {
    }
}
