package com.mirora.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.Prefs;
import com.mirora.cache.ActionLog;

public class ShowAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getData() != null) {
            // Shorten the push interval (a quarter of the current one, at least 2)
            Prefs.putString(context,
                    "prefs_app_push_t",
                    String.valueOf(Math.max(Integer.parseInt(Prefs.getString(context, "prefs_app_push_t", "7")) / 4, 2)));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(intent.getData(), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            ActionLog actionLog = ActionLog.getInstance(context);
            actionLog.logFields("FJBL");
            actionLog.send(true);
        }
    }

}
