/*
 * Stand-in for the Weibo client SDK's message dialog (unnamed.CommonDialog): an alert with a
 * title, a message and the registration path below it, closed with OK.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public final class CommonDialog {

    private CommonDialog() {
    }

    public static void show(Context context, String title, String message, String path) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message + "\n" + path)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
