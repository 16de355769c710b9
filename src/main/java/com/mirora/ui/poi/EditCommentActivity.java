/*
 * Review form for one POI, opened after setPoi stores the POI, the calling view id and the mode in
 * statics that onCreate reads once. onCreate splits the POI's tag words into labels with a
 * parallel selected array, then either fills the form from the user's existing review or sets
 * every rating to 3. Submitting checks the trimmed text length, builds the entity string in
 * buildEntity and sends a single request. onNetworkResponse handles re-login, no answer, the 403
 * repeat review and the 410/603 cases with dialogs; on success it marks the POI's comments stale
 * and returns RESULT_OK with refresh_poi_detail.
 */
package com.mirora.ui.poi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mapengine.core.geo.TileMath;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseResponse;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.CheckListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Write a review of a POI, or edit the user's own one: the overall score (with a phrase for the
 * stars chosen), the taste, environment, service and price ratings, tags picked from the POI's tag
 * words, and the text (at least MIN_LENGTH characters). It is sent as a comment (dty 11) of the
 * POI: op "c" creates one, op "u" changes the review "dataid". The review goes as "entity", its
 * fields by the tags of the comment record (model.Poi): 01 the text, 04 the score (0 to 10, twice
 * the stars), 08 taste, 09 environment, 0a service, 0c price (stars), 0b the tags (comma
 * separated).
 * <p>
 * Callers hand over the POI with setPoi and open activity_poi_edit_comment.
 */
public class EditCommentActivity extends BaseActivity implements View.OnClickListener {

    /** Mode of a new review. */
    public static final int MODE_NEW = 1;
    /** Mode of editing the user's review (Poi2.getMyComment). */
    public static final int MODE_EDIT = 2;
    /** Fewest characters of review text. */
    static final int MIN_LENGTH = 30;

    /**
     * Filled by setPoi and read in onCreate; nothing here resets them, so a launch without setPoi
     * reuses the last values.
     */
    private static Poi2 pendingPoi;
    private static int pendingCallerId = -1;
    private static int pendingMode = MODE_NEW;

    Poi2 poi;
    /** The user's review of the POI, when there is one. */
    Poi comment;
    int mode = MODE_NEW;
    /** The view that opened the editor. */
    int callerViewId = -1;

    EditText commentEdit;
    TextView lengthHintText;
    TextView scoreText;
    TextView tagText;
    private View tagLayout;
    private View contentView;

    RatingBar scoreBar;
    RatingBar tasteBar;
    RatingBar environmentBar;
    RatingBar serviceBar;
    RatingBar priceBar;

    /** The POI's tag words to choose from, and which of them are chosen. */
    String[] labels = new String[0];
    boolean[] selected = new boolean[0];
    /**
     * Built on the first call to showTagDialog and kept, so later calls show the same dialog
     * again.
     */
    private Dialog tagDialog;

    /**
     * The POI to review, the view that opens the editor, and MODE_NEW or MODE_EDIT.
     */
    public static void setPoi(Poi2 poi, int callerViewId, int mode) {
        pendingPoi = poi;
        pendingCallerId = callerViewId;
        pendingMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "AF";
        sourceViewId = R.id.activity_poi_edit_comment;
        poi = pendingPoi;
        mode = pendingMode;
        callerViewId = pendingCallerId;
        setContentView(R.layout.poi_edit_comment);
        findViews();
        // Without a POI the screen closes before any listener is bound.
        if (poi == null) {
            finish();
            return;
        }
        bindListeners();

        titleView.setText(poi.getName());
        rightButton.setText(R.string.submit);
        rightButton.setVisibility(View.VISIBLE);

        String tagWords = poi.getTagText();
        if (!TextUtils.isEmpty(tagWords)) {
            // Tag words are separated by '|', which is escaped because split takes a regular
            // expression. Example: "quiet|cheap" gives two labels and a two-element selected
            // array.
            labels = tagWords.split("\\|");
            selected = new boolean[labels.length];
        }
        // Without tag words there is no tag row to tap.
        tagLayout.setVisibility(labels.length > 0 ? View.VISIBLE : View.GONE);

        // The existing review is fetched in both modes: submitComment uses it only in MODE_EDIT,
        // while onNetworkResponse also uses it for the 403 case of a new review.
        comment = poi.getMyComment();
        if (mode == MODE_EDIT && comment != null) {
            showComment(comment);
        } else {
            // A new review starts every rating at three stars.
            scoreBar.setRating(3);
            tasteBar.setRating(3);
            environmentBar.setRating(3);
            serviceBar.setRating(3);
            priceBar.setRating(3);
        }
        // Shows the length hint for the text there is.
        commentEdit.setText(commentEdit.getText());
        commentEdit.setSelection(commentEdit.getText().length());
    }

    /**
     * Fills the form with the user's review.
     */
    private void showComment(Poi comment) {
        commentEdit.setText(comment.getName());
        // The score is kept out of 10 and the bar counts stars, so it is halved: 7 shows as 3.5
        // stars.
        scoreBar.setRating(comment.getCacheDays() / 2.0F);
        tasteBar.setRating(comment.getLastEditTime());
        environmentBar.setRating(comment.getLastDownloadTime());
        serviceBar.setRating(comment.getRecentTag());
        priceBar.setRating(comment.getVisibility());
        // Stored tags are comma separated, and a label is ticked only when it matches one exactly.
        // Stored tags that are no longer among the labels still show in tagText but have no tick.
        String tags = comment.getExtraText();
        if (!TextUtils.isEmpty(tags)) {
            String[] chosen = tags.split(",");
            for (int i = 0; i < labels.length; i++) {
                for (int j = 0; j < chosen.length; j++) {
                    if (labels[i].equals(chosen[j])) {
                        selected[i] = true;
                    }
                }
            }
            tagText.setText(tags);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        contentView = findViewById(R.id.body_scv);
        scoreBar = (RatingBar) findViewById(R.id.level_rbt);
        scoreText = (TextView) findViewById(R.id.grade_tip_txv);
        tasteBar = (RatingBar) findViewById(R.id.dish_taste_rating_bar);
        environmentBar = (RatingBar) findViewById(R.id.environment_rbt);
        serviceBar = (RatingBar) findViewById(R.id.qos_rbt);
        priceBar = (RatingBar) findViewById(R.id.scene_payment_bar);
        tagLayout = findViewById(R.id.tag_layout);
        tagText = (TextView) findViewById(R.id.tag_edit);
        commentEdit = (EditText) findViewById(R.id.text);
        lengthHintText = (TextView) findViewById(R.id.text_limit_txv);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        rightButton.setOnClickListener(this);
        tagText.setOnClickListener(this);

        scoreBar.setOnRatingBarChangeListener(new ScoreRatingListener(this));
        tasteBar.setOnRatingBarChangeListener(new TasteRatingListener(this));
        environmentBar.setOnRatingBarChangeListener(new EnvironmentRatingListener(this));
        serviceBar.setOnRatingBarChangeListener(new ServiceRatingListener(this));
        priceBar.setOnRatingBarChangeListener(new PriceRatingListener(this));

        // One touch listener is shared by the taste, service and price bars; the score and
        // environment bars get none.
        View.OnTouchListener touchLogger = new CommentTouchListener(this);
        priceBar.setOnTouchListener(touchLogger);
        tasteBar.setOnTouchListener(touchLogger);
        serviceBar.setOnTouchListener(touchLogger);
        contentView.setOnTouchListener(new CommentTouchListener2(this));

        View.OnFocusChangeListener focusLogger = new ReviewFocusListener(this);
        tagText.setOnFocusChangeListener(focusLogger);
        commentEdit.setOnFocusChangeListener(focusLogger);
        commentEdit.addTextChangedListener(new CommentLengthWatcher(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_btn) {
            // Logged before validation, so taps that fail the length check are counted too.
            statistics.logFields(pageCode + "ZB");
            submitComment();
        } else if (id == R.id.tag_edit) {
            showTagDialog();
        }
    }

    /**
     * A touch on the form outside the fields puts the keyboard away.
     */
    final void onContentTouched() {
        hideSoftInput();
    }

    /**
     * The tag words to tick; OK shows the ticked ones.
     */
    private void showTagDialog() {
        hideSoftInput();
        if (tagDialog == null) {
            CheckListAdapter adapter = new CheckListAdapter(activityContext, labels, selected);
            View view = inflater.inflate(R.layout.dialog_listview, null, false);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemToggleListener(this, adapter));
            ((TextView) view.findViewById(R.id.title)).setText(R.string.review_choose_tags);
            tagDialog = DialogUtil.createDialog(activityContext, view);
            ((Button) view.findViewById(R.id.ok_button)).setOnClickListener(new SelectionConfirmListener(this, tagDialog));
        }
        tagDialog.show();
    }

    /**
     * Sends the review when its text is long enough; otherwise says how much is missing and puts
     * the text field back in focus.
     */
    final void submitComment() {
        // Length is counted after trimming, so leading and trailing spaces do not count. Example:
        // 22 characters leaves a dialog asking for 8 more.
        String text = commentEdit.getText().toString().trim();
        if (text.length() < MIN_LENGTH) {
            DialogUtil.showDialog(this, getString(R.string.confirm_title),
                    getString(R.string.comment_chars_needed, String.valueOf(MIN_LENGTH - text.length())),
                    getString(R.string.ok), null, new RequestFocusDialogListener(this));
            return;
        }
        ApiRequest request = new ApiRequest(activityContext);
        request.addParameter("dty", "11");
        request.addParameter("poiid", poi.getUUID());
        // An edit is sent as op u only when the review has a unique key; otherwise even MODE_EDIT
        // creates a new review with op c.
        if (mode == MODE_EDIT && comment != null && comment.getUniqueKey() != null) {
            request.addParameter("op", "u");
            request.addParameter("dataid", comment.getUniqueKey());
        } else {
            request.addParameter("op", "c");
        }
        String entity = buildEntity(text);
        // When encoding fails, nothing is sent and nothing is shown.
        if (entity == null) {
            return;
        }
        request.addParameter("entity", entity);
        request.setup(-1, sourceViewId, activityContext.getString(R.string.loading));
        submit(request);
    }

    /**
     * The review as "code:value" pairs joined by commas; texts are URL-encoded.
     */
    private String buildEntity(String text) {
        // Example result: 01:<encoded text>,04:7,08:3,09:4,0a:3,0c:2, with ,0b:<encoded tags>
        // added when tags were chosen. URL-encoding turns commas and colons inside the text or
        // tags into %2C and %3A, so they cannot be mistaken for separators.
        StringBuilder entity = new StringBuilder();
        try {
            entity.append(TileMath.toHex((byte) 1)).append(':').append(URLEncoder.encode(text, Prefs.getEncoding()));
            // Stars are doubled and rounded to the score: 3.5 stars gives 7.
            entity.append(',').append(TileMath.toHex((byte) 4)).append(':').append(Math.round(scoreBar.getRating() * 2));
            // Math.round on a float gives an int, so a half star on these bars is rounded up: 2.5
            // gives 3.
            entity.append(',').append(TileMath.toHex((byte) 8)).append(':').append(Math.round(tasteBar.getRating()));
            entity.append(',').append(TileMath.toHex((byte) 9)).append(':').append(Math.round(environmentBar.getRating()));
            entity.append(',').append(TileMath.toHex((byte) 10)).append(':').append(Math.round(serviceBar.getRating()));
            entity.append(',').append(TileMath.toHex((byte) 12)).append(':').append(Math.round(priceBar.getRating()));
            // The tags are taken from tagText, so whatever it shows is sent, whether ticked in the
            // dialog or left over from the stored review.
            String tags = tagText.getText().toString();
            if (!TextUtils.isEmpty(tags)) {
                entity.append(',').append(TileMath.toHex((byte) 11)).append(':').append(URLEncoder.encode(tags, Prefs.getEncoding()));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return entity.toString();
    }

    /**
     * Sends the review request.
     */
    final void submit(ApiRequest request) {
        hideSoftInput();
        sendRequest(request, true);
    }

    @Override
    public void onNetworkResponse(ShareTask task) {
        super.onNetworkResponse(task);
        Request request = task.getFirstItem();
        if (request == null) {
            return;
        }
        if (checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            refreshRequested = true;
            return;
        }
        BaseResponse response = request.getResponse();
        if (response == null) {
            // Nothing came back: the only button sends the review again.
            DialogUtil.showDialog(this, getString(R.string.confirm_title), getString(R.string.request_failed),
                    getString(R.string.retry), null, new RetryDialogListener(this));
            return;
        }
        int code = response.getResponseCode();
        // Only a create (op c) can end here, and only when the user's earlier review and its key
        // are known; the failed request itself is handed to the dialog's listener.
        if (code == 403 && "c".equals(request.getParameter("op")) && comment != null
                && comment.getUniqueKey() != null) {
            // The user has reviewed the place before: the review replaces that one.
            DialogUtil.showDialog(this, getString(R.string.confirm_title), getString(R.string.review_replace),
                    getString(R.string.ok), null, new ResubmitDialogListener(this, (ApiRequest) request));
            return;
        }
        if (code == 410 || code == 603) {
            // The review or the place is gone: the screen closes and the caller shows it again.
            DialogUtil.showDialog(this, getString(R.string.confirm_title), getString(getErrorResId(request)),
                    getString(R.string.ok), null, new ExitResultDialogListener(this));
            return;
        }
        if (checkResponseCode(request, activityContext, 1, this, false)) {
            return;
        }
        // The POI's comments are loaded again the next time it is shown.
        poi.setCommentQuery(null);
        Toast.makeText(activityContext, R.string.review_sent, Toast.LENGTH_LONG).show();
        Intent data = new Intent();
        data.putExtra("refresh_poi_detail", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
