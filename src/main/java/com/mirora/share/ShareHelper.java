/*
 * Builds share texts for places and routes and lets the user pick a target in a dialog. Weibo and
 * QQ go through the TKActivity bind methods, which get a TextCallback that posts the text through
 * ShareManager or TKTencentOpenAPI; anything else opens the system send chooser. authorize ties a
 * ShareManager to WeiboLogon by keeping it in ShareManager.signingIn until
 * ShareManager.onLogonComplete.
 */
package com.mirora.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.R;
import com.mirora.WeiboLogon;
import com.mirora.android.app.TKActivity;
import com.mirora.android.app.TextCallback;
import com.mirora.android.location.Position;
import com.mirora.map.MapState;
import com.mirora.model.Poi2;
import com.mirora.model.RouteSection;

/**
 * Shares places and routes: the user picks Sina Weibo (through ShareManager), QQ (through
 * TKTencentOpenAPI) or another app (the system's send chooser); binding starts the Weibo sign-in.
 */
public final class ShareHelper {

    /** Longest route description in a shared text. */
    private static final int ROUTE_TEXT_LIMIT = 100;

    final Context context;
    final boolean appInstalled;
    final boolean nightMode;

    public ShareHelper(Context context, boolean appInstalled, boolean nightMode) {
        this.context = context;
        this.appInstalled = appInstalled;
        this.nightMode = nightMode;
    }

    /**
     * Binds a Weibo account: with one signed in already the manager's listener is told at once,
     * otherwise the sign-in screen opens and tells it once signing in completes.
     */
    public static void authorize(ShareHelper helper, ShareManager manager) {
        if (manager.isBound()) {
            manager.onAuthComplete();
            return;
        }
        // Set before the screen starts so onLogonComplete can find it; a later authorize replaces
        // an earlier one that has not completed.
        ShareManager.signingIn = manager;
        Intent intent = new Intent(helper.context, WeiboLogon.class);
        // Starting an activity from a non-activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(helper.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        helper.context.startActivity(intent);
    }

    /**
     * Shares a place shown on the map at {@code position}.
     */
    public static void sharePosition(Activity activity, Poi2 poi, Position position, String tag) {
        String text = ShareManager.buildContent(activity, poi, null);
        if (position != null) {
            // Example: the place text 'Cafe 123' at 39.9, 116.4 becomes 'Cafe 123 (39.9,116.4)';
            // without a position the text is shared as is.
            text = text + " (" + position.getLatitude() + "," + position.getLongitude() + ")";
        }
        showChooser(activity, text);
    }

    /**
     * Shares a route: its description from start to end.
     */
    public static void share(Activity activity, RouteSection route, Position position, MapState mapState, String tag) {
        // The text is the start name, the route_title_to string, the end name, a colon and the
        // route label built with a limit of 100.
        showChooser(activity, route.getStartPoint().getName() + activity.getString(R.string.route_title_to)
                + route.getEndPoint().getName() + ": " + route.buildLabel(activity, ROUTE_TEXT_LIMIT));
    }

    /**
     * Weibo and QQ go through the activity's bind methods: once signed in, the text is posted
     * there. Other apps get it through the system's send chooser.
     */
    private static void showChooser(final Activity activity, final String text) {
        // The item order fixes the which values below: 0 for Weibo, 1 for QQ, 2 for the system
        // chooser.
        String[] targets = new String[] {activity.getString(R.string.share_weibo),
                activity.getString(R.string.share_qq), activity.getString(R.string.share_other)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share)
                .setItems(targets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextCallback post = new TextCallback() {
                            @Override
                            public void onTextReceived(String implementor) {
                                // Only the Sina implementor name goes to ShareManager; any other
                                // name passed back goes to Qzone.
                                if ("com_mirora_share_impl_SinaWeiboShare".equals(implementor)) {
                                    ShareManager.getInstance(activity).share(text);
                                } else {
                                    TKTencentOpenAPI.share(activity, text, false, false);
                                }
                            }
                        };
                        // The casts require a TKActivity; post is handed to the bind method, which
                        // calls it with a sharer's name.
                        if (which == 0) {
                            ((TKActivity) activity).bindSinaWeiboShare(post);
                        } else if (which == 1) {
                            ((TKActivity) activity).bindTencentShare(post);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            try {
                                // When no activity can take the chooser intent, the exception is
                                // dropped and the tap does nothing.
                                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                })
                .show();
    }
}
