/*
 * Screenshots the activity's panel and offers to share it. After logging the tap, it saves the
 * captured bitmap as a PNG under the picture path. If saving returns a Uri, a share dialog opens
 * with it.
 */
package com.mirora.ui.traffic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.util.DialogUtil;
import com.mirora.util.ViewSnapshot;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class ScreenshotShareClickListener implements View.OnClickListener {

    final TrafficCompassActivity activity;

    ScreenshotShareClickListener(TrafficCompassActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.statistics.logFields(activity.pageCode + "BB");
        Bitmap bitmap = ViewSnapshot.capture(activity.panel);
        String path = Prefs.getPicturePath();
        // Without a bitmap or a picture path, the tap does nothing beyond the log call.
        if (bitmap != null && TextUtils.isEmpty(path) == false) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");            
            // The file name is the local time in yyyy-MM-dd_HH-mm-ss form plus ".png", so two taps
            // within the same second produce the same name.
            String tempFileNameStr = ""+sdf.format(calendar.getTime())+".png";
            Uri uri = DialogUtil.saveBitmap(bitmap,tempFileNameStr,path);
            // The bitmap is recycled once it is saved, because only the saved file is shared.
            if (bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
            if (uri != null) {
                DialogUtil.showShareDialog(activity.activityContext, activity.getString(R.string.traffic_sure_share), null, uri);
            }
        }
    }
}
