package com.mirora.android.event;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.share.SinaWeiboShare;
import com.mirora.share.TKTencentOpenAPI;
import com.mirora.util.DialogUtil;

import java.util.List;

/**
 * Runs its requests in order off the UI thread and shares successful "d" responses. The listener
 * hears of the end only once.
 */
public final class ShareTask extends AsyncTask {
    Activity              activity        = null;
    private List items           = null;
    private TaskCallback listener        = null;
    /**
     * Set by whichever of cancelTask, onCancelled or onPostExecute runs first; the other two then
     * skip the listener.
     */
    private boolean       cancelled       = false;
    private boolean       cancelable      = true;
    private Dialog        dialog          = null;
    private Runnable      cancelCallback  = null;

    public ShareTask(Activity activity, List items, TaskCallback listener, boolean cancelable) {

        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.cancelCallback = null;
        this.cancelable = cancelable;
    }

    /**
     * Notifies the listener, aborts every request, then cancels with interrupt. A second call does
     * nothing.
     */
    public final void cancelTask() {
        if (!cancelled) {
            cancelled = true;
            if (listener != null) {
                listener.onTaskCancelled(this);
            }
            for (Request request : (List<Request>) items) {
                request.abort();
            }
            this.cancel(true);
        }
    }

    /**
     * items must not be empty.
     */
    public final Request getFirstItem() {
        return (Request) items.get(0);
    }

    public final List getItems() {
        return items;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (Request request : (List<Request>) items) {
            request.execute();
            // Only type "d" responses with code 200 are shared. A failed response skips to the
            // next request without ending the loop.
            if (request.getApiType().equals("d")) {
                BaseResponse response = request.getResponse();
                if (response == null || response.getResponseCode() != 200) {
                    continue;
                }


                String sinaShareData = request.getParameter("sina");
                if (!TextUtils.isEmpty(sinaShareData)) {
                    // Each share target runs only when its parameter is non-empty.
                    SinaWeiboShare.share(new SinaWeiboShare(activity, false, false), sinaShareData, "", "");
                }

                String qqShareData = request.getParameter("qzone");
                if (!TextUtils.isEmpty(qqShareData)) {
                    TKTencentOpenAPI.share(activity, qqShareData, false, false);
                }
            }
                    
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!cancelled) {
            cancelled = true;
            if (this.listener != null) {
                listener.onTaskCancelled(this);
            }
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        if (!cancelled) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Marks the task done so a later cancelTask neither notifies nor aborts.
            cancelled = true;
            if (this.listener != null) {
                listener.onTaskFinished(this);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // The first non-empty tip text becomes the dialog message. With none, no dialog is built
        // and dialog stays null.
        String bubbleMessage = null;
        for (Request request : (List<Request>) items) {
            bubbleMessage = request.getTipText();
            if (!TextUtils.isEmpty(bubbleMessage)) break;
        }

        if (!TextUtils.isEmpty(bubbleMessage)) {
            final View loadingView  = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
            TextView progressText = (TextView) loadingView.findViewById(R.id.progress_text);
            progressText.setText(bubbleMessage);

            ActionLog.getInstance(activity).logFields("ZB", bubbleMessage);

            dialog = DialogUtil.createDialog(activity, loadingView);
            // The back key cancels only when cancelable; touching outside never does.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new CancelListener(this));
            dialog.setOnDismissListener(new DismissListener(this));
        }
    }
}
