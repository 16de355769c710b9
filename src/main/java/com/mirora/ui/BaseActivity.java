/*
 * Gives the standalone screens a common skeleton. Subclasses call findViews and bindListeners
 * through super before their own. Results of a sent batch arrive in onNetworkResponse after
 * TKActivity's onTaskFinished. onResume calls consumeRefreshFlag, so requests cut short by a login
 * expiry are sent again when the screen returns.
 */
package com.mirora.ui;

import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;

/**
 * Base of the screens that are activities of their own (settings, feedback, report an error...):
 * the title bar of layout activity_title_bar (back, title, right-hand action), the findViews and
 * bindListeners steps, and the request results, which come back through onNetworkResponse. The
 * response checks (checkReLogin, checkResponseCode, getErrorResId, showErrorDialog) are the statics
 * of TKActivity.
 */
public class BaseActivity extends TKActivity {

    /** Intent extra: the screen was opened again after a login expired; Sphinx starts over. */
    public static final String EXTRA_RESTART = "extra_restart";

    /** This screen's R.id.activity_* id: the view id its requests and logins go back to. */
    public int sourceViewId = -1;

    /**
     * Set when the login dialog took over an answer: the requests are sent again when the screen
     * comes back (consumeRefreshFlag).
     */
    protected boolean refreshRequested = false;

    public TextView titleView;
    public Button backButton;
    public Button rightButton;

    /**
     * Finds the title bar views; subclasses find their own after calling this.
     */
    protected void findViews() {
        // Any of the three is null when the layout lacks that view.
        titleView = (TextView) findViewById(R.id.title_btn);
        backButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
    }

    /**
     * The back button closes the screen; subclasses add their listeners after calling this.
     */
    protected void bindListeners() {
        // Checked because layouts without a back button leave the field null.
        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the login dialog resends the affected
        // requests.
        consumeRefreshFlag();
    }

    /**
     * Clears refreshRequested and returns it; when it was set, the requests of the last batch that
     * got no answer or a login expiry (300, 301) are sent again.
     */
    protected boolean consumeRefreshFlag() {
        boolean result = refreshRequested;
        // Cleared before resending, so a second resume does not send the same requests twice.
        refreshRequested = false;
        if (result && requestList != null) {
            List again = new ArrayList();
            for (int i = 0, size = requestList.size(); i < size; i++) {
                Request request = (Request) requestList.get(i);
                BaseResponse response = request.getResponse();
                // Example: a batch with a normal answer, a 301 answer and no answer resends the
                // last two.
                if (response == null || response.getResponseCode() == 300 || response.getResponseCode() == 301) {
                    // The old answer is cleared so the resent request starts without one.
                    request.setResponse((BaseResponse) null);
                    again.add(request);
                }
            }
            if (!again.isEmpty()) {
                sendRequests(again, true);
            }
        }
        return result;
    }

    @Override
    public void onTaskFinished(ShareTask task) {
        // TKActivity's handling runs first; only then is the subclass hook called.
        super.onTaskFinished(task);
        onNetworkResponse(task);
    }

    @Override
    public void onTaskCancelled(ShareTask task) {
        super.onTaskCancelled(task);
        // Subclasses override onRequestCanceled to react; here it does nothing.
        onRequestCanceled();
    }

    /**
     * A request batch this screen sent has finished; its requests hold their responses.
     */
    public void onNetworkResponse(ShareTask task) {
    }

    /**
     * A request batch this screen sent was cancelled.
     */
    protected void onRequestCanceled() {
    }
}
