/*
 * Lists deal merchants as rows rebuilt from Shangjia.getAll on every entry, and for a tapped
 * merchant asks the server for the user's order page before showing it. The flow is split in two:
 * onClick stores the merchant in pendingMerchant and sends an ApiRequest, and unbindListener later
 * handles the finished request. That handler checks for re-login and the response code, then gives
 * the merchant's name, the returned URL and its tip to the common dialog. The dealOnly flag, set
 * by the caller beforehand, decides whether the hotel-order button is shown.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.app.AppState;
import com.mirora.model.ApiRequest;
import com.mirora.model.Request;
import com.mirora.model.Shangjia;
import com.mirora.model.WebResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BasePanel;
import com.mirora.ui.user.UserBaseActivity;

import java.util.List;

/**
 * My orders (panel 36): the deal orders, one row per deal merchant, each opening the user's order
 * page at that merchant (asked from the server as data type 8, then shown in panel 23), and the
 * hotel orders (panel 0). Opened from the deal list it shows the deal orders only.
 */
public final class MoreFeedbackFragment extends BasePanel implements View.OnClickListener {

    private View dealTitleView;
    private LinearLayout dealListView;
    private View hotelOrderButton;

    /** True when only the deal orders are shown. */
    private boolean dealOnly = false;

    /** The merchant whose order page was asked for last. */
    private Shangjia pendingMerchant;

    public MoreFeedbackFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(R.layout.more_my_order, container);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Prefixes this page's statistics codes; for example, a merchant tap logs "GKBA" with the
        // merchant id.
        tag = "GK";
    }

    @Override
    protected void findViews() {
        super.findViews();
        dealTitleView = contentView.findViewById(R.id.tuangou_title_lly);
        dealListView = (LinearLayout) contentView.findViewById(R.id.tuangou_dingdan_lly);
        hotelOrderButton = contentView.findViewById(R.id.hotel_order_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        hotelOrderButton.setOnClickListener(this);
    }

    /**
     * Whether the page shows the deal orders only (opened from the deal list) or the hotel orders
     * too.
     */
    public void setDealOnly(boolean dealOnly) {
        this.dealOnly = dealOnly;
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.more_my_orders);
        // The flag is read on every entry, so setDealOnly must be called before the page is shown
        // for it to take effect.
        hotelOrderButton.setVisibility(dealOnly ? View.GONE : View.VISIBLE);
        showMerchants();
    }

    /**
     * One row per merchant known now, with its logo once loaded.
     */
    private void showMerchants() {
        // Rows are rebuilt from scratch each time, so the list matches the merchants known at
        // entry. The section title is hidden when there are none.
        dealListView.removeAllViews();
        List merchants = Shangjia.getAll();
        dealTitleView.setVisibility(merchants.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0, size = merchants.size(); i < size; i++) {
            Shangjia merchant = (Shangjia) merchants.get(i);
            TextView row = (TextView) inflater.inflate(R.layout.more_my_order_item, dealListView, false);
            row.setText(merchant.getName());
            Drawable logo = merchant.getLogo();
            if (logo != null) {
                // setCompoundDrawables does not set bounds the way
                // setCompoundDrawablesWithIntrinsicBounds does, so they are set here and the logo
                // is drawn at its intrinsic size.
                logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
                row.setCompoundDrawables(logo, null, null, null);
            }
            // The merchant is kept in the row's tag, and onClick reads it back to tell merchant
            // rows apart from the hotel button.
            row.setTag(merchant);
            row.setOnClickListener(this);
            dealListView.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == hotelOrderButton) {
            cache.logFields(tag + "BB");
            activity.showView(0);
        } else if (view.getTag() instanceof Shangjia) {
            Shangjia merchant = (Shangjia) view.getTag();
            cache.logFields(tag + "BA", String.valueOf(merchant.getId()));
            // The order pages belong to the user, so a login comes first.
            if (TextUtils.isEmpty(AppState.appKey)) {
                // The login screen gets this panel's id as source, next operation and result
                // target, and no order request is sent.
                Intent intent = new Intent();
                intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, getId());
                intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, getId());
                intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, getId());
                activity.showView(R.id.activity_user_login_regist, intent);
                return;
            }
            // Stored before sending so that the response handler can pair the returned URL with
            // this merchant. A later tap overwrites it.
            pendingMerchant = merchant;
            ApiRequest request = new ApiRequest(activity);
            request.addParameter("dty", "8");
            request.addParameter("op", "r");
            request.addParameter("dataid", String.valueOf(merchant.getId()));
            request.setup(getId(), getId(), getString(R.string.loading));
            activity.sendRequest(request);
        }
    }

    /**
     * The order page of the merchant asked for opens in panel 23.
     */
    @Override
    public void unbindListener(ShareTask shareTask) {
        super.unbindListener(shareTask);
        Request request = shareTask.getFirstItem();
        // Only ApiRequests for data type 8 are handled past this point. The base class has already
        // been called above for every request.
        if (!(request instanceof ApiRequest) || !"8".equals(request.getParameter("dty"))) {
            return;
        }
        // When a re-login is needed, pendingUpdate is set and handling stops. Whether panel 28 is
        // on the UI stack is passed to checkReLogin.
        if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28),
                getId(), getId(), getId(), dialogClickListener)) {
            pendingUpdate = true;
            return;
        }
        // When checkResponseCode returns true, handling ends here.
        if (BaseActivity.checkResponseCode(request, activity, 1, this, false)) {
            return;
        }
        String url = ((WebResponse) request.getResponse()).getUrl();
        // A response without a URL, or with no remembered merchant, shows a "no orders" toast
        // instead of opening the page.
        if (TextUtils.isEmpty(url) || pendingMerchant == null) {
            Toast.makeText(activity, R.string.more_no_orders, Toast.LENGTH_SHORT).show();
            return;
        }
        // The common dialog is filled before panel 23 is shown, so it opens on this merchant's
        // order page.
        dataHub.getCommonDialog().setData(pendingMerchant.getName(), url, pendingMerchant.getTip());
        activity.showView(23);
    }
}
