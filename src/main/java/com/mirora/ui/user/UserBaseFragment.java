/*
 * Base for user-account panels. unbindListener first lets BasePanel handle the finished task, then
 * stops if checkReLogin returns true. It shows a long toast when the request has no response, and
 * otherwise hands the request to the subclass's handleResult. findViews builds the header helper
 * over contentView, so subclasses call super.findViews before finding their own views.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.model.BaseResponse;
import com.mirora.model.Request;
import com.mirora.model.UserRequest;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;

public abstract class UserBaseFragment extends BasePanel {

    protected QueryHelper queryHelper = new QueryHelper(this);
    protected HeaderHelper helper;

    public UserBaseFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
    }

    @Override
    public void unbindListener(ShareTask task) {
        super.unbindListener(task);

        Request request = task.getFirstItem();

        if(BaseActivity.checkReLogin(request, this.activity, this.activity.uiStackContains(28), getId(), 28, 34, null)) {
            return;
        }
        BaseResponse baseResponse = request.getResponse();

        if (baseResponse == null){
            Toast.makeText(activity, 2131296360, Toast.LENGTH_LONG).show();
            return;
        }

        // Requests reaching this point must be UserRequests, or the cast throws
        // ClassCastException.
        UserRequest responseRequest = (UserRequest) request;
        if (responseRequest != null && responseRequest.getResponse() != null) {
            handleResult(responseRequest);
        }
    }
    protected abstract void handleResult(UserRequest r);

    @Override
    protected void findViews() {
        helper = new HeaderHelper(this, (ViewGroup) contentView);
    }

    protected final void showToast() {
        Toast.makeText(
                activity,
                2131296781,
                2000 ).show();
    }

}
