/*
 * Two-step screen for reporting an error on a place taken from the static pendingPoi list. In the
 * initial step an option button sets the category bit pattern; categories whose low six bits are
 * zero are submitted at once, and the others send a preliminary request flagged "ignore" and
 * switch to the report layout. showReportLayout reads the category bits to choose which sections
 * show and what to prefill. updateSubmitState keeps submit enabled only once the needed input is
 * present and differs from the default. submitReport packs everything into one md parameter, and a
 * successful response shows a toast and finishes, popping the pending list.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.android.event.ShareTask;
import com.mirora.map.GeoUtil;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterOption;
import com.mirora.model.OptionGroups;
import com.mirora.model.OptionNode;
import com.mirora.model.Poi2;
import com.mirora.model.ReportRequest;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class POIReportErrorActivity extends BaseActivity
    implements View.OnClickListener, FilterChangeListener
{
    /**
     * mode holds one of these two values; only showReportLayout sets STEP_REPORT, while onCreate
     * and resetToInitial set STEP_INITIAL.
     */
    private final static int STEP_INITIAL = 1;
    private final static int STEP_REPORT = 2;

    /**
     * Bits above the low six give the report code through category >> 6, e.g. 0x8d is 141, 141 >>
     * 6 is 2, so the code is 2 * 10 + 510 = 530; its low bits 1, 4 and 8 turn on the extra,
     * selector and editable sections.
     */
    private static final int CATEGORY_ALIAS = 0x8d;
    private static final int CATEGORY_LOC = 0x11;
    private static final int CATEGORY_LOC_OTHER = 0x13;
    private static final int CATEGORY_ADDRESS = 0x49;
    private static final int CATEGORY_TAG = 0xc0;
    private static final int CATEGORY_DISH = 0x180;
    private static final int CATEGORY_CALL = 0x129;
    private static final int CATEGORY_NEW_CALL = 0x149;
    private static final int CATEGORY_MSEARCH = 0x1c3;

    /**
     * The low six bits choose the report-layout sections; a category whose value & 63 is 0, such
     * as CATEGORY_TAG (0xc0) or CATEGORY_DISH (0x180), skips the report layout and is submitted
     * straight from the initial step.
     */
    private static final int CATEGORY_MASK_EXTRA = 0x1;
    private static final int CATEGORY_MASK_INPUT = 0x2;
    private static final int CATEGORY_MASK_CSELECT = 0x4;
    private static final int CATEGORY_MASK_IMPORTER = 0x8;
    private static final int CATEGORY_MASK_INFOTYPE = 0x10;
    private static final int CATEGORY_MASK_LOCTYPE = 0x20;

    private int mode;
    private Poi2 poi;
    /**
     * True when the place has a non-empty phone; it decides whether option button 2 selects
     * CATEGORY_CALL or CATEGORY_NEW_CALL.
     */
    private boolean hasExtra;
    /**
     * The value 1 means no option chosen yet; updateButtons hides the submit button in that state.
     */
    private int category;
    /**
     * Added to the report code in submitReport; reset to 0 on every entry to the report layout and
     * set by the radio buttons.
     */
    private int subOption;
    private String selectedLabel;
    /**
     * The prefilled value of the editable field; submit stays disabled while the trimmed input
     * equals it.
     */
    private String defaultText;
    /**
     * A one-element list holding the root of the category filter tree, built on the first entry to
     * the report layout and reused after that.
     */
    private List categories;

    private Button optionButton1;
    private Button optionButton2;
    private Button optionButton3;
    private Button optionButton4;
    private Button optionButton5;
    private Button optionButton6;
    private Button optionButton7;
    /**
     * Points at button_submit while the initial layout is shown and at button_submit_error after
     * showReportLayout reassigns it.
     */
    private Button submitButton;

    /**
     * Both layouts are inflated once in onCreate and swapped in with setContentView on each step
     * change.
     */
    private View initialView = null;
    private View reportView = null;
    private LinearLayout groupLayout;
    private RadioGroup radioGroupB;
    private RadioGroup radioGroupA;
    private RadioButton radioOption1, radioOption2;
    private RadioButton radioOption3, radioOption4, radioOption5, radioOption6, radioOption7;
    private LinearLayout editLayout;
    private TextView hintLabel;
    private EditText inputEdit;
    private Button selectorButton;
    private LinearLayout categoryLayout;
    private LinearLayout inputLayout;
    private EditText secondInput;
    private LinearLayout extraLayout;
    private EditText thirdInput;
    private LinearLayout rootLayout;
    private FilterListView filterList;

    /**
     * Used as a stack: onCreate reads the last entry without removing it and finish removes the
     * last entry; every access synchronizes on the list itself.
     */
    private static List pendingPoi = new ArrayList();

    public static void pushPending(Object aPoi) {
        synchronized (pendingPoi) {
            pendingPoi.add(aPoi);
        }
    }

    /**
     * Appends "_name_longitude_latitude", with the name URL-encoded; it does nothing when either
     * argument is null.
     */
    private static void appendPoiInfo(Poi2 poi, StringBuilder md) {
        if(poi == null || md == null) {
            return;
        }
        md.append('_');
        md.append(URLEncoder.encode(poi.getName()));
        Position position = poi.getPosition();
        md.append('_');
        md.append(position.getLongitude());
        md.append('_');
        md.append(position.getLatitude());
    }

    /**
     * Must run after setContentView(initialView), because findViewById only searches the current
     * content view.
     */
    private void bindViews() {
        super.findViews();
        optionButton1 = (Button) findViewById(R.id.button_option_1);
        optionButton2 = (Button) findViewById(R.id.button_option_2);
        optionButton3 = (Button) findViewById(R.id.button_option_3);
        optionButton4 = (Button) findViewById(R.id.button_option_4);
        optionButton5 = (Button) findViewById(R.id.button_option_5);
        optionButton6 = (Button) findViewById(R.id.button_option_6);
        optionButton7 = (Button) findViewById(R.id.button_option_7);
        submitButton = (Button) findViewById(R.id.button_submit);
    }

    private void bindOptionListeners() {
        super.bindListeners();
        optionButton1.setOnClickListener(this);
        optionButton2.setOnClickListener(this);
        optionButton3.setOnClickListener(this);
        optionButton4.setOnClickListener(this);
        optionButton5.setOnClickListener(this);
        optionButton6.setOnClickListener(this);
        optionButton7.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Returns true when the discard dialog was shown, and the caller then stops. The dialog shows
     * when submit is enabled, or when an editable field with a non-blank default was emptied (e.g.
     * the address prefill was deleted, which leaves submit disabled).
     */
    private boolean showExitConfirm() {
        boolean showConfirm = submitButton.isEnabled()
            || ( mode == STEP_REPORT && ( category & CATEGORY_MASK_IMPORTER ) != 0 && TextUtils.isEmpty(inputEdit.getText().toString().trim()) && !TextUtils.isEmpty(defaultText.trim()) );
        // In the initial step nothing has been typed, so the dialog is never shown there.
        if(mode != STEP_INITIAL && showConfirm) {
            DialogUtil.showConfirmDialog(activityContext, getString(R.string.confirm_drop_error), 
                new ReportErrorConfirmListener(this));
            return true;
        } else {
            return false;
        }
    }

    private void showReportLayout() {
        setContentView(reportView);
        mode = STEP_REPORT;
        // Runs again after setContentView because earlier lookups refer to the initial layout's
        // views.
        super.findViews();
        findViewById(R.id.info_box).setVisibility(View.GONE);
        findViewById(R.id.nearby).setVisibility(View.GONE);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        groupLayout = (LinearLayout) findViewById(R.id.option_group_both);
        radioGroupB = (RadioGroup) findViewById(R.id.radio_group_b);
        radioGroupA = (RadioGroup) findViewById(R.id.radio_group_a);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
        inputLayout = (LinearLayout) findViewById(R.id.input_layout);
        extraLayout = (LinearLayout) findViewById(R.id.extra_layout);
        radioOption1 = (RadioButton) findViewById(R.id.radio_option_1);
        radioOption2 = (RadioButton) findViewById(R.id.radio_option_2);
        radioOption3 = (RadioButton) findViewById(R.id.radio_option_3);
        radioOption4 = (RadioButton) findViewById(R.id.radio_option_4);
        radioOption5 = (RadioButton) findViewById(R.id.radio_option_5);
        radioOption6 = (RadioButton) findViewById(R.id.radio_option_6);
        radioOption7 = (RadioButton) findViewById(R.id.radio_option_7);
        hintLabel = (TextView) findViewById(R.id.hint_label);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        selectorButton = (Button) findViewById(R.id.category_selector);
        secondInput = (EditText) findViewById(R.id.secondary_edit);
        thirdInput = (EditText) findViewById(R.id.third_edit);
        submitButton = (Button) findViewById(R.id.button_submit_error);
        // reportView is reused across visits, so its radios, texts and submit state are cleared
        // here each time.
        radioOption1.setChecked(false);
        radioOption2.setChecked(false);
        radioGroupB.clearCheck();
        radioGroupA.clearCheck();
        selectorButton.setText("");
        secondInput.setText("");
        thirdInput.setText("");
        submitButton.setEnabled(false);
        subOption = 0;
        filterList = (FilterListView) findViewById(R.id.filter_list);
        filterList.findViewById(R.id.sv_list).setPadding(0, 0, 0, 0);

        // The tree is built only once; on later visits the cached root is passed to
        // FilterListView.selectOption with -1.
        if (categories != null) {
            FilterListView.selectOption((OptionNode)categories.get(0), -1);
        } else {
            // The config is loaded for the place's city, then read back through getFilterConfig.
            DataQuery.loadFilterConfig("1", "0", activityContext, GeoUtil.getCityId(poi.getPosition()));
            OptionGroups groups = DataQuery.getFilterConfig();
            if (groups != null) {
                List allOp = new ArrayList();
                List list = groups.getListA();
                if (list != null) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        FilterOption option = (FilterOption)list.get(i);
                        allOp.add(option.copy());
                    }
                }
                List allId = new ArrayList();
                // The id list starts with 0, followed by the id of each copied option.
                allId.add(Long.valueOf(0L));
                for (int i = 0, size = allOp.size(); i < size; i++) {
                    allId.add(Long.valueOf(((FilterOption)allOp.get(i)).getId()));
                }
                String allText = getString(R.string.all);
                OptionNode options = DataQuery.buildFilterTree(activityContext,allId,groups.getTitle(),allOp,(byte) 18, false);
                // The first child of the built tree is taken out, renamed to the "all" string and
                // appended again at the end.
                OptionNode unlimited = (OptionNode) options.getChildren().remove(0);
                unlimited.getOption().setName(allText);
                list = options.getChildren();
                for (int i = 0,ie = list.size(); i < ie; i++) {
                    OptionNode child = (OptionNode) list.get(i);
                    List children = child.getChildren();
                    // Each top-level child that has children gets an extra "all" entry, copied
                    // from its last child, with id Integer.MIN_VALUE + i + 1: i = 0 gives
                    // -2147483647 and i = 1 gives -2147483646, so every id is distinct and
                    // negative.
                    if (children.size() > 0) {
                        OptionNode allChild = ((OptionNode)children.get(children.size()-1)).copy();
                        FilterOption allInfo = allChild.getOption();
                        allInfo.setName(allText);
                        allInfo.setId(Integer.MIN_VALUE + i + 1);
                        children.add(allChild);
                    }
                }
                // The unlimited node is appended after the loop, so it never gets an "all" child
                // of its own.
                unlimited.setChecked(false);
                list.add(unlimited);
                categories = new ArrayList();
                categories.add(options);
            }
            // When getFilterConfig returns null, categories stays null and setData receives null.
            filterList.setData(categories, (byte) 18, this, false, pageCode);
        }

        super.bindListeners();
        backButton.setOnClickListener(this);
        rootLayout.setOnTouchListener(new ReportErrorTouchListener(this));
        radioOption1.setOnClickListener(this);
        radioOption2.setOnClickListener(this);
        radioOption3.setOnClickListener(this);
        radioOption4.setOnClickListener(this);
        radioOption5.setOnClickListener(this);
        radioOption6.setOnClickListener(this);
        radioOption7.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ReportErrorTextWatcher textWatcher = new ReportErrorTextWatcher(this);
        inputEdit.addTextChangedListener(textWatcher);
        secondInput.addTextChangedListener(textWatcher);
        ReportErrorButtonTouchListener touchListener = new ReportErrorButtonTouchListener(this);
        inputEdit.setOnTouchListener(touchListener);
        secondInput.setOnTouchListener(touchListener);
        thirdInput.setOnTouchListener(touchListener);
        selectorButton.setOnClickListener(this);

        // Each section is shown only when its mask bit is set; e.g. CATEGORY_CALL 0x129 has bits
        // 32, 8 and 1, so it shows the option group, the editable field and the extra section.
        groupLayout.setVisibility((category & CATEGORY_MASK_LOCTYPE) != 0 ? View.VISIBLE : View.GONE);
        radioGroupB.setVisibility((category & CATEGORY_MASK_INFOTYPE) != 0 ? View.VISIBLE : View.GONE);
        editLayout.setVisibility((category & CATEGORY_MASK_IMPORTER) != 0 ? View.VISIBLE : View.GONE);
        categoryLayout.setVisibility((category & CATEGORY_MASK_CSELECT) != 0 ? View.VISIBLE : View.GONE);
        inputLayout.setVisibility((category & CATEGORY_MASK_INPUT) != 0 ? View.VISIBLE : View.GONE);
        extraLayout.setVisibility((category & CATEGORY_MASK_EXTRA) != 0 ? View.VISIBLE : View.GONE);
        titleView.setText(selectedLabel);

        // Phone categories cap input at 15 characters using lengthFilterAlias; alias and address
        // cap it at 80 using lengthFilterAddress.
        InputFilter[] lengthFilterAlias = new InputFilter[] { new InputFilter.LengthFilter(15) };
        InputFilter[] lengthFilterAddress = new InputFilter[] { new InputFilter.LengthFilter(80) };
        // pageCode is set per category and is used both for statistics and when the filter list is
        // opened.
        switch(category) {
        case CATEGORY_LOC:
        case CATEGORY_LOC_OTHER:
            pageCode = "AS";
            break;
        case CATEGORY_ADDRESS:
            pageCode = "AP";
            inputEdit.clearFocus();
            inputEdit.clearComposingText();
            // An input type of 1 is the plain text class and 3 is the phone class, following the
            // Android InputType constants.
            inputEdit.setInputType(1);
            inputEdit.setFilters(lengthFilterAddress);
            hintLabel.setText(getString(R.string.correct_address));
            inputEdit.setHint(getString(R.string.address_hint));
            defaultText = poi.getAddress();
            break;
        case CATEGORY_ALIAS:
            pageCode = "AO";
            inputEdit.clearFocus();
            inputEdit.clearComposingText();
            inputEdit.setInputType(1);
            inputEdit.setFilters(lengthFilterAddress);
            hintLabel.setText(getString(R.string.correct_place_name));
            inputEdit.setHint(getString(R.string.place_name_hint));
            editLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_large));
            selectorButton.setText(TextUtils.isEmpty(poi.getAlias()) ? getString(R.string.tell_what_your_call) : poi.getAlias());
            defaultText = poi.getName();
            break;
        case CATEGORY_CALL:
            pageCode = "AR";
            inputEdit.clearFocus();
            inputEdit.clearComposingText();
            inputEdit.setInputType(3);
            inputEdit.setFilters(lengthFilterAlias);
            hintLabel.setText(getString(R.string.correct_phone));
            // The default is the city name followed by "-", so a city named X prefills "X-", and
            // submit stays off until more than that prefix is typed.
            defaultText = GeoUtil.getCityName(GeoUtil.getCityId(poi.getPosition())) + "-";
            inputEdit.setHint(getString(R.string.address_hint_phone));
            break;
        case CATEGORY_NEW_CALL:
            pageCode = "AQ";
            inputEdit.clearFocus();
            inputEdit.clearComposingText();
            inputEdit.setInputType(3);
            inputEdit.setFilters(lengthFilterAlias);
            hintLabel.setText(getString(R.string.correct_phone));
            defaultText = GeoUtil.getCityName(GeoUtil.getCityId(poi.getPosition())) + "-";
            inputEdit.setHint(getString(R.string.address_hint_phone));
            break;
        case CATEGORY_MSEARCH:
            pageCode = "AT";
            break;
        }
        // The editable field is prefilled only when its section is visible, and the cursor is
        // moved to the end of the default text.
        if(editLayout.getVisibility() == View.VISIBLE) {
            inputEdit.setText(defaultText);
            // For CATEGORY_CALL, focus goes to secondInput instead of the prefilled field, and no
            // keyboard is shown from this branch.
            if(category == CATEGORY_CALL) {
                Selection.setSelection(inputEdit.getText(), inputEdit.length());
                secondInput.requestFocus();
            } else {
                inputEdit.requestFocus();
                Selection.setSelection(inputEdit.getText(), inputEdit.length());
                showSoftInput(inputEdit);
            }
        }
        // The second requestFocus wins, so secondInput ends up focused and gets the keyboard.
        if(inputLayout.getVisibility() == View.VISIBLE) {
            inputEdit.requestFocus();
            secondInput.requestFocus();
            showSoftInput(secondInput);
        }
        // Logged after the switch so the category-specific pageCode is recorded.
        statistics.logFields(pageCode);
        updateSubmitState();
    }

    /**
     * Reads the phone each time it runs, so onResume can update the label of option button 2 in
     * the initial step.
     */
    private void refreshHeader() {
        titleView.setText(R.string.title_call_op);
        hasExtra = poi.getPhone() != null && !TextUtils.isEmpty(poi.getPhone());
        optionButton2.setText(hasExtra ? getString(R.string.recall_op) : getString(R.string.manual_op));
    }

    /**
     * The search icon marks the chosen option on the right; button 2 is marked for either call
     * category.
     */
    private void updateButtons() {
        Drawable icon = getResources().getDrawable(R.drawable.ic_search_tag);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        optionButton1.setCompoundDrawables(null, null, category == CATEGORY_ALIAS ? icon : null, null);
        optionButton2.setCompoundDrawables(null, null, category == CATEGORY_NEW_CALL ||
                category == CATEGORY_CALL ? icon : null, null);
        optionButton3.setCompoundDrawables(null, null, category == CATEGORY_LOC ? icon : null, null);
        optionButton4.setCompoundDrawables(null, null, category == CATEGORY_ADDRESS ? icon : null, null);
        optionButton5.setCompoundDrawables(null, null, category == CATEGORY_DISH ? icon : null, null);
        optionButton6.setCompoundDrawables(null, null, category == CATEGORY_TAG ? icon : null, null);
        optionButton7.setCompoundDrawables(null, null, category == CATEGORY_MSEARCH ? icon : null, null);
        // Submit is hidden while no option is chosen (category 1), and its caption depends on
        // whether category & 63 is 0.
        submitButton.setVisibility(category != 1 ? View.VISIBLE : View.GONE);
        submitButton.setText((category & 63) == 0 ? getString(R.string.edit_submit) : getString(R.string.report_error));
    }

    /**
     * Called after each radio click and at the end of showReportLayout; it updates the section
     * layout, then the enabled state, then the text color to match.
     */
    final void updateSubmitState() {
        if((category & CATEGORY_MASK_INPUT) != 0) {
            inputLayout.setVisibility(View.VISIBLE);
        } else if(category == CATEGORY_LOC) {
            secondInput.clearFocus();
            hideSoftInput();
            inputLayout.setVisibility(View.GONE);
            secondInput.requestFocus();
        }
        // In the initial step the enabled state is left alone; CATEGORY_TAG and CATEGORY_DISH also
        // have no case here.
        if(mode != STEP_INITIAL) {
            switch(category) {
            case CATEGORY_LOC:
                // The location category needs a radio choice before it can be submitted.
                submitButton.setEnabled(subOption == 0 ? false :true);
                break;
            case CATEGORY_LOC_OTHER:
            case CATEGORY_MSEARCH:
                submitButton.setEnabled(TextUtils.isEmpty(secondInput.getText().toString().trim()) ? false : true);
                break;
            // Once a sub-option is chosen, the call category is enabled at once; with subOption 0
            // it falls through to the text checks shared with alias, address and new call.
            case CATEGORY_CALL:
                if(subOption != 0) {
                    submitButton.setEnabled(true);
                    break;
                }
            case CATEGORY_ALIAS:
            case CATEGORY_ADDRESS:
            case CATEGORY_NEW_CALL:
                // Disabled when the input is blank or unchanged; e.g. with the default "X-", the
                // input "X- " trims to "X-" and keeps submit off.
                if(TextUtils.isEmpty(inputEdit.getText().toString().trim())
                        || TextUtils.equals(inputEdit.getText().toString().trim(), defaultText)) {
                    submitButton.setEnabled(false);
                    break;
                } else {
                    submitButton.setEnabled(true);
                    break;
                }
            }
        }
        submitButton.setTextColor(submitButton.isEnabled() ? getResources().getColor(R.color.theme) : getResources().getColor(R.color.text_sub));
        if ((category & CATEGORY_MASK_CSELECT) != 0) {
            updateSelectorColor();
        }
    }

    private void updateSelectorColor() {
        if (TextUtils.isEmpty(selectorButton.getText())) {
            selectorButton.setText(getString(R.string.tell_what_your_call));
            selectorButton.setTextColor(getResources().getColor(R.color.text_sub));
        } else if (TextUtils.equals(selectorButton.getText(), getString(R.string.tell_what_your_call))) {
            selectorButton.setTextColor(getResources().getColor(R.color.text_sub));
        } else {
            selectorButton.setTextColor(getResources().getColor(R.color.text));
        }
    }

    /**
     * md has the form uuid_code, then optional "-key+value" parts, then _name_longitude_latitude.
     */
    private void submitReport() {
        StringBuilder md = new StringBuilder();
        try {
            md.append(poi.getUUID()).append('_');
            // The code is (category >> 6) * 10 + 510 + subOption: location with radio 2 gives 0 +
            // 510 + 2 = 512, radio 7 gives 510 + 5 = 515, and CATEGORY_CALL with radio 1 gives 4 *
            // 10 + 510 + 1 = 551.
            md.append("").append((category >> 6) * 10 + 510 + subOption);
            // The editable field is sent only when it is non-empty and not identical to its
            // default, with the hint label text as its key.
            if((category & CATEGORY_MASK_IMPORTER) != 0 && !TextUtils.isEmpty(inputEdit.getText()) && !TextUtils.equals(inputEdit.getText(), defaultText)){
                md.append('-').append(hintLabel.getText()).append(URLEncoder.encode(inputEdit.getText().toString().trim(), Prefs.getEncoding()));
            }
            if((category & CATEGORY_MASK_CSELECT) != 0 && !TextUtils.isEmpty(selectorButton.getText())){
                md.append('-').append(getString(R.string.call_key)).append(URLEncoder.encode(selectorButton.getText().toString(), Prefs.getEncoding()));
            }
            if((category & CATEGORY_MASK_INPUT) != 0){
                md.append('-').append(getString(R.string.name_key)).append(URLEncoder.encode(secondInput.getText().toString().trim(), Prefs.getEncoding()));
            }
            // The comment field is sent whenever it is non-empty; category & 63 is nonzero for
            // every category that reaches the report layout.
            if((category & 63) != 0 && !TextUtils.isEmpty(thirdInput.getText())){
                md.append('-').append(getString(R.string.comment_key)).append(URLEncoder.encode(thirdInput.getText().toString(), Prefs.getEncoding()));
            }
            // Place name and position go last, after every optional part.
            appendPoiInfo(poi, md);
        } catch (UnsupportedEncodingException e) {
        }
        hideSoftInput();
        ReportRequest request = new ReportRequest(activityContext);
        request.addParameter("md", md.toString());
        request.setup(-1, -1, activityContext.getString(R.string.progress_message_report));
        sendRequest(request, true);
    }

    private void hideFilterList() {
        filterList.setVisibility(View.GONE);
        titleView.setText(R.string.report_category_list);
    }

    /**
     * The category parameter is not read; the selection is taken from the checked flags in the
     * cached tree.
     */
    @Override
    public final void onFilterChanged(String category) {
        hideFilterList();
        List list = ((OptionNode)categories.get(0)).getChildren();
        for(int i=0,ie=list.size(); i<ie; ++i) {
            OptionNode child = ((OptionNode)list.get(i));
            // A checked top-level node wins; otherwise the first checked child gives
            // "parent-child". When nothing is checked, the selector text stays as it was.
            if(child.isChecked()) {
                // 说明有筛选项
                selectorButton.setText(child.getOption().getName());
                updateSelectorColor();
                break;
            } else {
                List children = child.getChildren();
                for(int j=0,je=children.size(); j<je; ++j) {
                    OptionNode option = (OptionNode)children.get(j);
                    if(option.isChecked()) {
                        // 说明有两级筛选项
                        selectorButton.setText(child.getOption().getName() + "-" + option.getOption().getName());
                        updateSelectorColor();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: re-login, then the "ignore" flag, then the response code; only a
     * request that passes all three shows the success toast and finishes.
     */
    @Override
    public final void onNetworkResponse(ShareTask shareTask) {
        super.onNetworkResponse(shareTask);
        Request request = shareTask.getFirstItem();
        boolean ret = checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null);
        if (ret) {
            refreshRequested = true;
            return;
        }
        // The preliminary request sent when entering the report step carries this flag, so its
        // response neither toasts nor finishes.
        if (request.hasFlag("ignore"))
            return;
        ret = checkResponseCode(request, activityContext, 1, this, false);
        if (ret) {
            return;
        }
        Toast.makeText(activityContext, R.string.report_error_success, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Repeats the setup from onCreate and also refreshes the header and option buttons, since the
     * initial view may still show the previous choice.
     */
    protected final void resetToInitial()
    {
        pageCode = "AH";
        setContentView(initialView);
        bindViews();
        bindOptionListeners();
        category = 1;
        mode = STEP_INITIAL;
        refreshHeader();
        updateButtons();
    }

    /**
     * Removes the last pending entry, the one onCreate read, so the stack stays paired with open
     * screens.
     */
    @Override
    public void finish() {
        synchronized(pendingPoi) {
            int count = pendingPoi.size();
            if (count > 0) {
                pendingPoi.remove(count-1);
            }
        }
        super.finish();
    }

    @Override
    public final void onFilterDismissed() {
        hideFilterList();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        default:
            break;
        // Option buttons only record the category and mark the button; sending happens on
        // button_submit.
        case R.id.button_option_1:
            statistics.logFields(pageCode + "BA");
            category = CATEGORY_ALIAS;
            selectedLabel = optionButton1.getText().toString();
            updateButtons();
            break;
        case R.id.button_option_2:
            statistics.logFields(pageCode +  (hasExtra ? "BC" : "BB"));
            category = hasExtra ? CATEGORY_CALL: CATEGORY_NEW_CALL;
            selectedLabel = optionButton2.getText().toString();
            updateButtons();
            break;
        case R.id.button_option_3:
            statistics.logFields(pageCode + "BD");
            category = CATEGORY_LOC;
            selectedLabel = optionButton3.getText().toString();
            updateButtons();
            break;
        case R.id.button_option_4:
            statistics.logFields(pageCode + "BE");
            category = CATEGORY_ADDRESS;
            selectedLabel = optionButton4.getText().toString();
            updateButtons();
            break;
        // Options 5 and 6 leave selectedLabel unchanged, since their categories submit directly
        // and never show the report title.
        case R.id.button_option_5:
            statistics.logFields(pageCode + "BF");
            category = CATEGORY_DISH;
            updateButtons();
            break;
        case R.id.button_option_6:
            statistics.logFields(pageCode + "BG");
            category = CATEGORY_TAG;
            updateButtons();
            break;
        case R.id.button_option_7:
            statistics.logFields(pageCode + "BH");
            category = CATEGORY_MSEARCH;
            selectedLabel = optionButton7.getText().toString();
            updateButtons();
            break;
        case R.id.button_back_common:
            // An open filter list is closed first; otherwise the discard dialog may intercept, and
            // only then does back leave the report step or the screen.
            if (filterList.getVisibility() == View.VISIBLE) {
                hideFilterList();
            } else if (!showExitConfirm()) {
                statistics.logFields(pageCode + "ZA");
                if (mode == STEP_INITIAL)
                    finish();
                else {
                    hideSoftInput();
                    resetToInitial();
                }
            }
            break;
        case R.id.button_submit:
            // "BJ" is logged when moving on to the report layout and "BI" for a direct submit.
            statistics.logFields(pageCode + (mode != STEP_REPORT && (category & 63) != 0 ? "BJ" : "BI"));
            if ((category & 63) == 0) {
                submitReport();
                break;
            }

            // The preliminary request leaves out subOption, e.g. CATEGORY_ADDRESS 0x49 gives 1 *
            // 10 + 510 = 520; it is flagged "ignore" so its response is skipped.
            StringBuilder md = new StringBuilder();
            md.append(poi.getUUID()).append('_');
            md.append("").append((category >> 6) * 10 + 510);
            appendPoiInfo(poi, md);
            ReportRequest request = new ReportRequest(activityContext);
            request.addParameter("md", md.toString());
            request.addLocalParameter("ignore", "true");
            sendRequest(request, true);
            showReportLayout();
            break;
        case R.id.button_submit_error:
            statistics.logFields(pageCode + "BC");
            submitReport();
            break;
        // Radio options 1 and 2 set only subOption and keep the current category.
        case R.id.radio_option_1:
            statistics.logFields(pageCode + "BD");
            subOption = 1;
            updateSubmitState();
            hideSoftInput();
            break;
        case R.id.radio_option_2:
            statistics.logFields(pageCode + "BE");
            subOption = 2;
            updateSubmitState();
            hideSoftInput();
            break;
        // Radio options 3 to 6 force CATEGORY_LOC with sub-options 1 to 4, which is enough to
        // enable submit.
        case R.id.radio_option_3:
            statistics.logFields(pageCode + "BD");
            category = CATEGORY_LOC;
            subOption = 1;
            showSoftInput(secondInput);
            updateSubmitState();
            break;
        case R.id.radio_option_4:
            statistics.logFields(pageCode + "BE");
            category = CATEGORY_LOC;
            subOption = 2;
            showSoftInput(secondInput);
            updateSubmitState();
            break;
        case R.id.radio_option_5:
            statistics.logFields(pageCode + "BF");
            category = CATEGORY_LOC;
            subOption = 3;
            showSoftInput(secondInput);
            updateSubmitState();
            break;
        case R.id.radio_option_6:
            statistics.logFields(pageCode + "BG");
            category = CATEGORY_LOC;
            subOption = 4;
            showSoftInput(secondInput);
            updateSubmitState();
            break;
        case R.id.radio_option_7:
            statistics.logFields(pageCode + "BH");
            // Radio option 7 needs secondInput to be non-blank before submit is enabled.
            category = CATEGORY_LOC_OTHER;
            subOption = 5;
            secondInput.requestFocus();
            updateSubmitState();
            showSoftInput(secondInput);
            break;
        case R.id.category_selector:
            statistics.logFields(pageCode + "BD");
            titleView.setText(R.string.categories);
            // The list is refilled from the cached tree each time it is opened.
            filterList.setData(categories, (byte) 18, this, false, pageCode);
            filterList.setVisibility(View.VISIBLE);
            hideSoftInput();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads the newest pending entry without removing it; finish removes it later.
        synchronized(pendingPoi) {
            int count = pendingPoi.size();
            if (count > 0) {
                Object object = pendingPoi.get(count-1);
                if(object instanceof Poi2) {
                    poi = (Poi2)object;
                }
            }
        }
        // super.finish bypasses the override above, so the pending list is not changed on this
        // path.
        if (poi == null) {
            super.finish();
            return;
        }
        pageCode = "AH";
        sourceViewId = R.id.activity_poi_report_error;
        initialView = getLayoutInflater().inflate(R.layout.poi_report_error_initial, null);
        reportView = getLayoutInflater().inflate(R.layout.poi_report_error, null);
        setContentView(initialView);
        bindViews();
        bindOptionListeners();
        category = 1;
        mode = STEP_INITIAL;
        getBaseContext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = true;
        switch(keyCode) {
        default:
            retVal = super.onKeyDown(keyCode, event);
            break;
        case KeyEvent.KEYCODE_BACK:
            // mode is tested first, so filterList, which is only assigned in showReportLayout, is
            // not read during the initial step.
            if (mode == STEP_REPORT && filterList.getVisibility() == View.VISIBLE) {
                hideFilterList();
            } else if (!showExitConfirm()) {
                statistics.logFields("ZA");
                if (mode == STEP_INITIAL) {
                    finish();
                } else {
                    resetToInitial();
                }
            }
            break;
        }
        // Back is always consumed here; other keys return whatever the base class returns.
        return retVal;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the initial step shows the header that depends on the phone, so only it is
        // refreshed.
        if (mode == STEP_INITIAL) {
            refreshHeader();
        }
    }

}
