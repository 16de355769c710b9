/*
 * Runs a form for reporting a new merchant, from name, category, phone, city, postal code,
 * address, a second category set, business hours, an optional picture and a description. The
 * category field uses a FilterListView tree built by prepareCategories from the cached filter
 * config. When no config is cached, a "dty" 23 DataQuery is sent and onNetworkResponse builds the
 * tree from the reply. The second category set is picked in a check-list dialog whose state lives
 * in categoryMask, and the hours come from a popup of two TimeListViews whose values are kept in
 * startHour/startMinute/endHour/endMinute. The right button checks name, category text and phone,
 * then joins all the fields into one '~'-separated, URL-encoded string and sends it as a
 * ReportRequest; a success response shows a toast and finishes the activity.
 */
package com.mirora.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.app.AppState;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.map.CityInfo;
import com.mirora.map.GeoUtil;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterOption;
import com.mirora.model.OptionGroups;
import com.mirora.model.OptionNode;
import com.mirora.model.ReportRequest;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.common.AddPictureActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.CheckListAdapter;
import com.mirora.widget.FilterChangeListener;
import com.mirora.widget.FilterListView;
import com.mirora.widget.TimeListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AddMerchantActivity extends BaseActivity implements View.OnClickListener, FilterChangeListener{

    private ScrollView scrollView;
    
    private EditText nameEdit;
    
    private Button categoryTextButton;
    
    private FilterListView categoryListView;
    
    /**
     * Holds exactly one element, the root OptionNode of the category tree; once filled by
     * prepareCategories it is reused and never rebuilt.
     */
    private List categoryItems;
    
    private EditText telEdit;
    
    private Button cityButton;
    
    private EditText postalCodeEdit;
    
    private EditText addressEdit;
    
    private Button businessHoursButton;
    
    ImageButton pictureImage;
    
    Button removePictureButton;
    
    TextView pictureHintText;
    
    TextView pictureSubHintText;
    
    private EditText descriptionEdit = null;
    
    private Dialog loadingDialog = null;
    
    /**
     * Parallel to categoryNames: entry i is the live check state of name i while the dialog is
     * open, and it is rebuilt from bit i of categoryMask each time the dialog opens.
     */
    boolean[] categoryChecked;
    
    String[] categoryNames;
    
    private Button timeConfirmButton;
    
    private View timePickerView;
    
    TimeListView startTimeList;
    
    TimeListView endTimeList;
    
    Button categoryButton;
    Dialog categoryDialog;
    CheckListAdapter categoryAdapter;
    
    protected PopupWindow timePopup;
    
    /**
     * Bit i set means categoryNames[i] is selected; 0x7f sets bits 0 to 6, so the first seven
     * entries start out checked the first time the dialog opens.
     */
    int categoryMask = 0x7f;
    
    /**
     * Saved hours and minutes, handed to the time lists each time the popup opens and overwritten
     * only when the popup's confirm button is pressed.
     */
    private int startHour = 12;
    
    private int startMinute = 2;
    
    private int endHour = 24;
    
    private int endMinute = 2;
    
    /**
     * Null means no picture has been chosen; this switches the picture click between adding and
     * removing and puts "null" in the report payload.
     */
    String picturePath;
    
    /**
     * Area code of the current city followed by "-"; the postal-code field counts as untouched
     * while its text equals this value.
     */
    private String cityPrefix;
    
    @Override
    protected final void findViews() {
        super.findViews();
        
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        
        nameEdit = (EditText) findViewById(R.id.name);
        
        categoryTextButton = (Button) findViewById(R.id.category_text);
        
        categoryListView = (FilterListView) findViewById(R.id.category_list_view);
        // Clears the inner list's padding so the tree lines up with the edge of the form.
        View listView = categoryListView.findViewById(R.id.sv_list);
        listView.setPadding(0, 0, 0, 0);

        cityButton = (Button)findViewById(R.id.city);
        
        telEdit = (EditText)findViewById(R.id.tel);
        
        addressEdit = (EditText)findViewById(R.id.address);
        
        postalCodeEdit = (EditText)findViewById(R.id.postcode);
        
        categoryButton = (Button)findViewById(R.id.shiwai_category);
        
        businessHoursButton = (Button)findViewById(R.id.business_hours);
        
        descriptionEdit = (EditText)findViewById(R.id.description);
        
        pictureImage = (ImageButton)findViewById(R.id.picture);
        
        removePictureButton = (Button)findViewById(R.id.remove_picture);
        
        pictureHintText = (TextView)findViewById(R.id.picture_hint_text);
        
        pictureSubHintText = (TextView)findViewById(R.id.picture_sub_hint_text);

    }

    /**
     * Undoes showCategoryList: restores the form title and shows the submit button again, which
     * showCategoryList hides.
     */
    private void showCategoryHint() {
        titleView.setText(R.string.add_merchant_category_hint);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * The flag turns true as soon as any field holds input, and each later check is skipped once
     * it is true. The postal code counts only if it differs from cityPrefix, and the picture
     * counts only if picturePath is set. When true, the activity finishes only after the user
     * confirms the dialog; otherwise it finishes at once.
     */
    private void exitOrConfirm() {
        boolean nameIsEmpty = TextUtils.isEmpty(nameEdit.getText().toString()) == false;
        if (nameIsEmpty == false) {
            nameIsEmpty = TextUtils.isEmpty(categoryTextButton.getText().toString()) == false;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = TextUtils.isEmpty(telEdit.getText().toString()) == false;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = postalCodeEdit.getText().toString().equals(cityPrefix) == false;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = TextUtils.isEmpty(addressEdit.getText().toString()) == false;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = TextUtils.isEmpty(categoryButton.getText().toString()) == false;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = TextUtils.isEmpty(businessHoursButton.getText().toString()) == false;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = picturePath != null;
        }
        if (nameIsEmpty == false) {
            nameIsEmpty = TextUtils.isEmpty(descriptionEdit.getText().toString()) == false;
        }
        
        if (nameIsEmpty) {
            DialogUtil.showConfirmDialog(activityContext, this.getString(R.string.exit_input_clear), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    
                }
            });
        } else {
            finish();
        }
        
    }
    
    /**
     * Called when the tree list is closed without a choice; the list is hidden and the form header
     * comes back, and the category text is left unchanged.
     */
    @Override
    public final void onFilterDismissed() {
        categoryListView.setVisibility(View.GONE);
        showCategoryHint();
    }

    /**
     * Sets the category label from the first checked node, checking each top node before its
     * minors. A checked top node gives just its name, while a checked minor under an unchecked top
     * gives "top-minor", for example "Food-Noodles". If nothing is checked, the label keeps its
     * old text.
     */
    @Override
    public final void onFilterChanged(String newlabel) {
        categoryListView.setVisibility(View.GONE);
        
        showCategoryHint();
        
        List tops = ((OptionNode)categoryItems.get(0)).getChildren();
        int size = tops.size();
        for(int i = 0; i < size; i++) {
            OptionNode top = (OptionNode) tops.get(i);
            if (top.isChecked()) {
                categoryTextButton.setText(top.getOption().getName());
                break;
            } else {
                List minors = top.getChildren();
                int minorSize = minors.size();
                for(int j = 0; j < minorSize; j++) {
                    OptionNode minor = (OptionNode) minors.get(j);
                    if (minor.isChecked()) {
                        categoryTextButton.setText(top.getOption().getName() + "-" + minor.getOption().getName());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hands the same tree and mode arguments that prepareCategories uses to the list, then swaps
     * the header into list mode.
     */
    private void showCategoryList() {
        titleView.setText(R.string.category_text);
        rightButton.setVisibility(View.GONE);
        categoryListView.setData(categoryItems, (byte)18, this, false, pageCode);
        categoryListView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when a category tree is available, either cached in categoryItems or newly
     * built from the filter config, and false when no config is loaded, so callers know to request
     * one. When onCreate is true it also copies the launching intent's "input_text" into the name
     * field, unless that text exactly matches a category name.
     */
    private boolean prepareCategories(boolean onCreate) {
        // Loads the config before reading it, so getFilterConfig below can return data stored on a
        // previous visit.
        DataQuery.loadFilterConfig("1", "0", activityContext);
        
        OptionGroups optionGroups = DataQuery.getFilterConfig();
        OptionNode categoryRoot = null;
        boolean pickCategory = true;
        // A tree built earlier is reused as it is; setData is not called again here because
        // showCategoryList does that before showing the list.
        if (categoryItems != null && categoryItems.size() > 0) {
            categoryRoot = (OptionNode)categoryItems.get(0);
        }  else if (optionGroups != null) {
            List cloneList = new ArrayList();
            List list = optionGroups.getListA();
            if (list != null) {
                int size = list.size();
                for(int i = 0; i < size; i++) {
                    cloneList.add(((FilterOption)list.get(i)).copy());
                }
            }
    
            // The id list starts with 0, followed by the id of each copied option in order, and is
            // passed to buildFilterTree along with the copies.
            List ids = new ArrayList();
            ids.add(Long.valueOf(0));
            int size = cloneList.size();
            for(int i = 0; i < size; i++) {
                FilterOption filterOption = (FilterOption) cloneList.get(i);
                ids.add(Long.valueOf(filterOption.getId()));
            }
    
            String all = getString(R.string.all);
            categoryRoot = DataQuery.buildFilterTree(activityContext, ids, optionGroups.getTitle(), cloneList, (byte)18, false);
            // The first top-level node becomes the "all" entry at the end of the list
            OptionNode defaultTop = (OptionNode) categoryRoot.getChildren().remove(0);
            defaultTop.getOption().setName(all);
            List tops = categoryRoot.getChildren();
            size = tops.size();
            for(int i = 0; i < size; i++) {
                OptionNode top = (OptionNode) tops.get(i);
                List minors = top.getChildren();
                if (minors.size() > 0) {
                    // Each top that has minors gets an extra "all" child appended, made as a copy
                    // of its last minor and then renamed, so it keeps that minor's other settings.
                    OptionNode card = ((OptionNode) minors.get(minors.size() - 1)).copy();
                    FilterOption cardOption = card.getOption();
                    cardOption.setName(all);
                    // Gives each synthetic "all" child its own id that cannot clash with real
                    // ones: for tops at indexes 0, 1 and 2 the ids are Integer.MIN_VALUE + 1, + 2
                    // and + 3.
                    cardOption.setId(Integer.MIN_VALUE + i + 1);
                    minors.add(card);
                }
            }
            // The moved "all" top is unchecked so that onFilterChanged does not pick it up as the
            // initial selection.
            defaultTop.setChecked(false);
            tops.add(defaultTop);
    
            categoryItems = new ArrayList();
            categoryItems.add(categoryRoot);
    
            categoryListView.setData(categoryItems, (byte)18, this, false, pageCode);
           
        } else {
            // No cached tree and no config, so nothing can be shown yet; the category_text click
            // will fetch the config over the network.
            pickCategory = false;
        }
        
        if (onCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                String keyword = intent.getStringExtra("input_text");
                if (keyword != null) {
                    keyword = keyword.trim();
                    if (categoryRoot != null) {
                        List tops = categoryRoot.getChildren();
                        int size = tops.size();
                        // Minors are compared before their top, and the first exact match clears
                        // the keyword and ends both loops. An unmatched keyword survives, and so
                        // does any keyword when no tree exists.
                        L1: for(int i = 0; i < size; i++) {
                            OptionNode top = (OptionNode) tops.get(i);
                            List minors = top.getChildren();
                            int minorSize = minors.size();
                            for(int j = 0; j < minorSize; j++) {
                                OptionNode minor = (OptionNode) minors.get(j);
                                if (minor.getOption().getName().equals(keyword)) {
                                    keyword = null;
                                    break L1;
                                }
                            }
                            if (top.getOption().getName().equals(keyword)) {
                                keyword = null;
                                break L1;
                            }
                        }
                    }
                    
                    // A keyword that was only spaces is empty after trim and is not appended.
                    if (TextUtils.isEmpty(keyword) == false) {
                        nameEdit.append(keyword);
                    }
                }
            }
        }
        return pickCategory;
    }
    
    /**
     * The loading dialog is closed first, whatever the outcome. A re-login result sets
     * refreshRequested so that consumeRefreshFlag resends the pending requests, and a result
     * handled by checkResponseCode stops here. Otherwise a DataQuery reply builds and opens the
     * category list, and any other reply, the report, counts as success and closes the form.
     */
    @Override
    public final void onNetworkResponse(ShareTask shareTask) {
        super.onNetworkResponse(shareTask);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Request item = shareTask.getFirstItem();
        boolean needRefresh = true;
        if (BaseActivity.checkReLogin(item, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null)) {
            refreshRequested = needRefresh;
        } else if (BaseActivity.checkResponseCode(item, activityContext, 1, this, false)) {
            
        }else {
            if (item instanceof DataQuery) {
                if (prepareCategories(false)) {
                    showCategoryList();
                }
            } else {
                Toast.makeText(activityContext, R.string.report_success, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        
    }
    
    /**
     * Guarded because the popup is created lazily on the first business_hours click and may not
     * exist yet.
     */
    final void dismissTimePopup() {
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }
    }
    
    /**
     * Reads and clears the flag in one step, so each re-login triggers at most one resend.
     * Responses are nulled before resending so the new results replace them.
     */
    @Override
    protected final boolean consumeRefreshFlag() {
        boolean result = refreshRequested;
        refreshRequested = false;
        if (result && requestList != null) {
            // Resend the requests that have no response or ended with code 300 or 301
            List nextAfterRefreshRequestList = new ArrayList();
            int size = requestList.size();
            for (int i = 0; i < size; i++) {
                Request request = (Request) requestList.get(i);
                BaseResponse response = request.getResponse();
                if (response == null || response.getResponseCode() == 300 || response.getResponseCode() == 301) {
                    request.setResponse((BaseResponse)null);
                    nextAfterRefreshRequestList.add(request);
                }
            }
            sendRequests(nextAfterRefreshRequestList, true);
        }
        
        return result;
    }
    
    /**
     * Request code 1 comes from the picture click and code 2 from the city click. Both are handled
     * only on RESULT_OK, and the superclass still receives every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    if (uri != null) {
                        picturePath = DialogUtil.getPathFromUri(activityContext, uri);
                        picturePath = DialogUtil.processImagePath(picturePath);
                        
                        pictureImage.setImageURI(uri);
                        pictureImage.setBackgroundDrawable(null);
                        removePictureButton.setVisibility(View.VISIBLE);
                        
                        pictureHintText.setText(R.string.add_merchant_picture_success);
                        pictureSubHintText.setText(R.string.add_merchant_picture_success_sub);
                    }
                    
                    break;
                case 2:
                    if (data != null && Activity.RESULT_OK == resultCode) {
                        CityInfo cityInfo  = (CityInfo) data.getParcelableExtra("cityinfo");
                        cityButton.setText(cityInfo.getName());
                        // The postal code is replaced only while the user has not edited it,
                        // meaning it is empty or still equals the old prefix. For example, "010-"
                        // becomes "021-" for a city whose area code is 021, but "010-1234" is kept
                        // and cityPrefix stays "010-".
                        String newCityPrefix = GeoUtil.getAreaCode(cityInfo.getId()) + "-";
                        String postalCode = postalCodeEdit.getEditableText().toString();
                        if (postalCode.equals(cityPrefix) || TextUtils.isEmpty(postalCode)) {
                            postalCodeEdit.setText(newCityPrefix);
                            postalCodeEdit.setSelection(newCityPrefix.length());
                            cityPrefix = newCityPrefix;
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * Listeners need the views from findViews, so onCreate calls this right after findViews.
     */
    @Override
    protected final void bindListeners() {
        super.bindListeners();
        
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        removePictureButton.setOnClickListener(this);
        
        cityButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        businessHoursButton.setOnClickListener(this);
        categoryTextButton.setOnClickListener(this);
        
        // A single touch-listener instance is shared by all five text fields.
        View.OnTouchListener touchListener = new AddMerchantTouchListener(this);
        nameEdit.setOnTouchListener(touchListener);
        telEdit.setOnTouchListener(touchListener);
        postalCodeEdit.setOnTouchListener(touchListener);
        addressEdit.setOnTouchListener(touchListener);
        descriptionEdit.setOnTouchListener(touchListener);
    }
    
    @Override
    public void onClick(View v) {
        
        switch(v.getId()) {
            case R.id.picture:
                // A click only opens the picker while no picture is set; once one is chosen, it is
                // removed through the remove_picture button instead.
                if (picturePath == null) {
                    statistics.logFields(pageCode + "BI");
                    hideSoftInput();
                    Intent intent = new Intent(activityContext, AddPictureActivity.class);
                    intent.putExtra("refdty", "1");
                    activityContext.startActivityForResult(intent, 1);
                }
                
                break;
            case R.id.remove_picture:
                if (picturePath != null) {
                    statistics.logFields(pageCode + "BJ");
                    // Clearing needs confirmation, and it restores the placeholder image,
                    // background and hint texts and hides the remove button again.
                    DialogUtil.showConfirmDialog(activityContext, getString(R.string.remove_picture), new DialogInterface.OnClickListener(){
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            picturePath = null;
                            pictureImage.setImageResource(R.drawable.camera_add);
                            pictureImage.setBackgroundResource(R.drawable.camera_add_bg);
                            removePictureButton.setVisibility(View.GONE);
                            pictureHintText.setText(R.string.add_merchant_picture_hint);
                            pictureSubHintText.setText(R.string.add_merchant_picture_sub_hint);
                            
                        }});
                }
                
                break;
            case R.id.city:
                statistics.logFields(pageCode + "BN");
                hideSoftInput();
                Intent intent = new Intent();
                intent.putExtra("only_change_hotel_city", true);
                intent.setClass(activityContext, ChangeCityActivity.class);
                // Request code 2 is matched in onActivityResult, which updates the city label and
                // possibly the postal-code prefix.
                startActivityForResult(intent, 2);
                break;
            case R.id.shiwai_category:
                statistics.logFields(pageCode + "BH");
                hideSoftInput();
                
                // Names and check array are built once on the first open, so the rotated order and
                // the mask bit positions stay the same afterwards.
                if (categoryNames == null) {
                    categoryNames = activityContext.getResources().getStringArray(R.array.category);
                    
                    // Move the first entry to the end
                    String unusedItem = categoryNames[0];
                    int size = categoryNames.length;
                    for(int i = 1; i < size; i++) {
                        categoryNames[i - 1] = categoryNames[i];
                    }
                    categoryNames[size - 1] = unusedItem;
                    categoryChecked = new boolean[categoryNames.length];
                }
                
                // The dialog and its listeners are built once and reused; later opens only reload
                // the check states.
                if (categoryDialog == null) {
                    categoryAdapter = new CheckListAdapter(activityContext, categoryNames, categoryChecked);
                    
                    View dv = inflater.inflate(
                            R.layout.dialog_listview, null, false);
                    ListView listView = (ListView)dv.findViewById(2131099784);
                    listView.setAdapter(categoryAdapter);
                    categoryDialog = DialogUtil.createDialog(activityContext, dv);
                    
                    // The row's checkbox is toggled by hand and copied into categoryChecked, which
                    // the OK handler reads.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id) {
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.option_name);
                            checkBox.toggle();
                            categoryChecked[position] = checkBox.isChecked();
                        }
                        
                    });
                    
                    TextView title = ((TextView)dv.findViewById(R.id.title));
                    title.setText(R.string.choose_category);
                    Button okButton = ((Button)dv.findViewById(R.id.ok_button));
                    // For example, checked entries at 0 and 2 give mask 1 | 4 = 5 and the text
                    // "name0,name2". The mask and label are saved only if at least one entry is
                    // checked; otherwise the dialog stays open and a toast asks for one.
                    okButton.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Bit i of the mask marks category i as checked
                            int mask = 0x0;
                            int dec = 1;
                            boolean hasChecked = false;
                            StringBuffer buffer = new StringBuffer();
                            int size = categoryChecked.length;
                            for(int i = 0; i < size; i++) {
                                if (categoryChecked[i]) {
                                    mask = mask | dec;
                                    hasChecked = true;
                                    if (buffer.length() > 0) {
                                        buffer.append(",");
                                    }
                                    buffer.append(categoryNames[i]);
                                }
                                dec = dec << 1;
                            }
                            if (hasChecked) {
                                categoryButton.setText(buffer.toString());
                                categoryDialog.dismiss();
                                categoryMask = mask;
                            } else {
                                Toast.makeText(activityContext, R.string.choose_at_least_one_category, Toast.LENGTH_LONG).show();
                            }
                        }
                        
                    });
                }
                
                // The mask is written back into categoryChecked after the dialog is shown, so any
                // toggles not confirmed with OK are dropped on every open.
                if (categoryDialog.isShowing() == false) {
                    categoryDialog.show();
                }
                
                // Restore the checked states from the saved mask
                int mask = categoryMask;
                int size = categoryChecked.length;
                // Index i reads bit i. With mask 5 (binary 101), entries 0 and 2 become true and
                // entry 1 false.
                for(int i = 0; i < size; i++) {
                    if (i > 0) {
                        mask = mask >>> 1;
                    }
                    if ((mask & 0x1) > 0) {
                        categoryChecked[i] = true;
                    } else {
                        categoryChecked[i] = false;
                    }
                }
                
                // The adapter is refreshed so the rows redraw with the restored states.
                categoryAdapter.notifyDataSetChanged();
                break;
            case R.id.category_text:
                statistics.logFields(pageCode + "BA");
                hideSoftInput();
                // Opens the list right away if a tree exists; otherwise it requests the filter
                // config, and onNetworkResponse then calls prepareCategories and shows the list.
                if (prepareCategories(false)) {
                    showCategoryList();
                } else {
                    DataQuery dataQuery = new DataQuery(activityContext);
                    dataQuery.addParameter("dty", "23");
                    dataQuery.addParameter("configinfo", "{\"1\":\"0.0.0\"}");
                    dataQuery.setup(sourceViewId, sourceViewId, null, true);
                    activityContext.sendRequest(dataQuery, true);
                    // The loading dialog is created once and can be dismissed with back, but not
                    // by touching outside it.
                    if (loadingDialog == null) {
                        View loadingView = activityContext.getLayoutInflater().inflate(R.layout.loading_dialog, null);
                        TextView textView = (TextView) loadingView.findViewById(R.id.loading_text);
                        textView.setText(activityContext.getString(R.string.loading));
                        loadingDialog = DialogUtil.createDialog(activityContext, loadingView);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (loadingDialog.isShowing() == false) {
                        loadingDialog.show();
                    }
                }
                break;
            case R.id.business_hours:
                statistics.logFields(pageCode + "BE");
                hideSoftInput();
                // The popup is built once and fills the window. It is focusable and touchable
                // outside, and its dismiss handling goes to MerchantPopupDismissListener.
                if (timePopup == null) {
                    timePopup = new PopupWindow(timePickerView);
                    timePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    timePopup.setFocusable(true);
                    timePopup.setOutsideTouchable(true);
                    timePopup.setOnDismissListener(new MerchantPopupDismissListener(this));
                    // PopupWindow needs a background drawable for outside touches and the back key
                    // to close it.
                    timePopup.setBackgroundDrawable(new BitmapDrawable());
                    timePopup.setAnimationStyle(R.style.DialogInOut);
                    timePopup.update();
                }
                // The time lists are reset to the saved values on every open, so scrolling that
                // was not confirmed is dropped.
                timePopup.showAsDropDown(findViewById(R.id.container_bottom), 0, 0);
                startTimeList.setTime(startHour, startMinute);
                endTimeList.setTime(endHour, endMinute);
                break;
            // Only this button saves the times and sets the label, for example "09:00-18:30",
            // built from the lists' own hour and minute texts.
            case R.id.confirm:
                statistics.logFields(pageCode + "BM");
                startHour = startTimeList.getHour();
                startMinute = startTimeList.getMinute();
                endHour = endTimeList.getHour();
                endMinute = endTimeList.getMinute();
                businessHoursButton.setText(startTimeList.getHourText() + ":" + startTimeList.getMinuteText() + "-" + endTimeList.getHourText() + ":" + endTimeList.getMinuteText());
                dismissTimePopup();
                break;
            // Back from the tree list only closes the list and leaves the form open; from the
            // form, it goes through the unsaved-input check.
            case R.id.left_btn:
                if (categoryListView.getVisibility() == View.VISIBLE) {
                    categoryListView.setVisibility(View.GONE);
                    showCategoryHint();
                } else {
                    statistics.logFields(pageCode + "ZA");
                    exitOrConfirm();
                }
                break;
            // Name, category text and phone are required and checked in that order. A missing one
            // focuses its field, shows a toast and breaks out of the switch, so nothing is sent.
            // The remaining fields go into a nine-part '~'-joined string, with the literal "null"
            // for an empty optional field.
            case R.id.right_btn:
                statistics.logFields(pageCode + "ZB");
                // Prefix text for the missing-name and missing-phone toasts.
                int actionResId = R.string.add_merchant_property;
                StringBuilder sb = new StringBuilder();
                String name = null;
                try {
                    name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        nameEdit.requestFocus();
                        // The name field sits at the top of the form, so the scroll view is reset
                        // to make it visible.
                        scrollView.scrollTo(0, 0);
                        Toast.makeText(activityContext, activityContext.getString(actionResId) + activityContext.getString(R.string.name) + "!", Toast.LENGTH_SHORT).show();
                        showSoftInput(getCurrentFocus());
                        break;
                    }
                    
                    // URLEncoder percent-encodes '~' as %7E, so a '~' typed into any field cannot
                    // be mistaken for a separator; spaces become '+'.
                    sb.append(URLEncoder.encode(name, Prefs.getEncoding()));
                    
                    String categoryText = categoryTextButton.getText().toString();
                    categoryText = categoryText.trim();
                    if (TextUtils.isEmpty(categoryText)) {
                        categoryTextButton.requestFocus();
                        Toast.makeText(activityContext, activityContext.getString(R.string.choose_a_category_text) + activityContext.getString(R.string.category_text) + "!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    
                    sb.append('~');
                    sb.append(URLEncoder.encode(categoryText.toString(), Prefs.getEncoding()));
                    
                    String tel = telEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(tel)) {
                        telEdit.requestFocus();
                        Toast.makeText(activityContext, activityContext.getString(actionResId) + activityContext.getString(R.string.tel) + "!", Toast.LENGTH_SHORT).show();
                        showSoftInput(getCurrentFocus());
                        break;
                    }
                    
                    sb.append('~');
                    // The city name and phone number are joined with no separator before encoding
                    // and go into the payload as a single field.
                    sb.append(URLEncoder.encode(cityButton.getText() + tel, Prefs.getEncoding()));
                    
                    sb.append('~');
                    String postcode = postalCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(postcode) == false) {
                        sb.append(URLEncoder.encode(postcode, Prefs.getEncoding()));
                    } else {
                        sb.append("null");
                    }
                    
                    sb.append('~');
                    String address = addressEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(address) == false) {
                        sb.append(URLEncoder.encode(address, Prefs.getEncoding()));
                    } else {
                        sb.append("null");
                    }
                    
                    sb.append('~');
                    String shiwaiCategory = categoryButton.getText().toString().trim();
                    if (TextUtils.isEmpty(shiwaiCategory) == false) {
                        sb.append(URLEncoder.encode(shiwaiCategory, Prefs.getEncoding()));
                    } else {
                        sb.append("null");
                    }
                    
                    sb.append('~');
                    String businessHours = businessHoursButton.getText().toString().trim();
                    if (TextUtils.isEmpty(businessHours) == false) {
                        sb.append(URLEncoder.encode(businessHours, Prefs.getEncoding()));
                    } else {
                        sb.append("null");
                    }
                    
                    sb.append('~');
                    if (picturePath != null) {
                        sb.append(URLEncoder.encode(picturePath, Prefs.getEncoding()));
                    } else {
                        sb.append("null");
                    }
                    
                    sb.append('~');
                    String description = descriptionEdit.getEditableText().toString().trim();
                    if (TextUtils.isEmpty(description)) {
                        sb.append("null");
                    } else {
                        sb.append(URLEncoder.encode(description, Prefs.getEncoding()));
                    }
                } catch (UnsupportedEncodingException e) {
                    
                }
                
                // By the time this runs, all three required fields have passed their checks, since
                // each failed check leaves the switch early.
                hideSoftInput();
                ReportRequest reportRequest = new ReportRequest(activityContext);
                // The whole joined string travels as the single "nc" parameter; the reply arrives
                // in onNetworkResponse.
                reportRequest.addParameter("nc", sb.toString());
                reportRequest.setup(-1, -1, activityContext.getString(R.string.loading));
                sendRequest(reportRequest, true);
                break;
        }
        
    }

    /**
     * The content view must be set before findViews, and bindListeners must follow findViews. The
     * city and postal-code prefix come from the default city, the time picker is prepared for the
     * popup, and categories are loaded so the incoming "input_text" can be matched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sourceViewId = 2131099688;
        pageCode = "CK";
        setContentView(R.layout.add_merchant_page);
        findViews();
        bindListeners();
        
        titleView.setText(R.string.add_merchant_category_hint);
        rightButton.setText(2131296660);
        rightButton.setVisibility(View.VISIBLE);
        
        CityInfo cityInfo  = AppState.getDefaultCity(activityContext);
        cityButton.setText(cityInfo.getName());
        // The postal code starts as the prefix alone, with the cursor after it, so exitOrConfirm
        // treats an unchanged field as empty.
        cityPrefix = GeoUtil.getAreaCode(cityInfo.getId()) + "-";
        postalCodeEdit.setText(cityPrefix);
        postalCodeEdit.setSelection(cityPrefix.length());

        removePictureButton.setVisibility(View.GONE);
        
        timePickerView = inflater.inflate(R.layout.time_picker, null, false);
        
        // Size the time lists to show five rows
        final View exampleItem = inflater.inflate(2130903205, (ViewGroup) timePickerView, false);
        exampleItem.setBackgroundResource(2130838225);
        exampleItem.measure(0, 0);
        // For example, a measured row height of 48 px gives a list height of 240 px.
        final int height  = exampleItem.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = timePickerView.findViewById(R.id.list_view).getLayoutParams();
        layoutParams.height = height * 5;
        
        startTimeList = (TimeListView) timePickerView.findViewById(R.id.TimeListView01);
        endTimeList = (TimeListView) timePickerView.findViewById(R.id.TimeListView02);
        timeConfirmButton = (Button)timePickerView.findViewById(R.id.confirm);
        timeConfirmButton.setOnClickListener(this);
        // Touching the dimmed area outside the lists closes the popup, and returning true consumes
        // the touch.
        timePickerView.findViewById(R.id.antispam_bg).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissTimePopup();
                return true;
            }});
        // Returning false lets the lists handle their own touches and scrolling.
        timePickerView.findViewById(R.id.list_view).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        handler = new Handler();
        
        // Passing true fills the name field from "input_text"; the return value is ignored here.
        prepareCategories(true);
        
        showSoftInput(nameEdit);
    }
    
    /**
     * Back is always consumed: it closes the tree list if that is open, and otherwise goes through
     * exitOrConfirm. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            if (categoryListView.getVisibility() == View.VISIBLE) {
                categoryListView.setVisibility(View.GONE);
                showCategoryHint();
            } else {
                exitOrConfirm();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }

    /**
     * The hours popup is closed on pause so it is not left showing over a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissTimePopup();
    }
}
