/*
 * Collects card-guarantee details for a hotel order and hands them to the hotel panel once every
 * check passes. showOrderInfo needs the views found in createView: it parses the order description
 * into a check-in date and option labels, resets the option choice and fills the summary and
 * notice texts. The option, ID type and expiry buttons open dialogs whose adapters and item
 * listeners read and write optionIndex, idTypeIndex, optionList and the buttons directly, and the
 * expiry picker reports back through onDateSelected. The submit button validates the fields in a
 * fixed order and stops at the first failure.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BasePanel;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.InputValidator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Guarantee form for one hotel order. It implements DateCallback so the expiry picker can report a
 * chosen month through onDateSelected.
 */
public final class HotelGuaranteeFragment extends BasePanel implements View.OnClickListener, DateCallback {

    private ScrollView scrollView;
    Button optionButton;
    private EditText idNumberEdit;
    private EditText nameEdit;
    private EditText securityCodeEdit;
    private Button dateButton;
    Button idTypeButton;
    private EditText phoneEdit;
    private Button submitButton;
    private TextView summaryText;
    private TextView noticeText;
    
    /**
     * Built on the first expiry-button click and reused afterwards, so it stays null until then.
     */
    private Dialog dateDialog = null;
    
    /**
     * Created once and kept, so reopening the expiry dialog shows the same picker instance.
     */
    private YearMonthPicker datePickerView = null;
    /**
     * Chosen card expiry month; null until the picker reports a date, and submit stops while it is
     * null.
     */
    private Calendar selectedDate = null;
    
    private String hotelName;
    
    /**
     * Labels shown in the option dialog; optionIndex and the option item listener index into this
     * list.
     */
    List optionList;
    private String checkInDate;
    private List idTypeList;
    /**
     * Position of the chosen option in optionList, or -1 when none is marked; OptionAdapter
     * compares each row against it.
     */
    int optionIndex;
    /**
     * Position of the chosen ID type in the IDTypes array; IdTypeAdapter marks the row at this
     * position.
     */
    int idTypeIndex;

    public HotelGuaranteeFragment(Sphinx sphinx) {
        super(sphinx);
    }
    
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        contentView = this.inflater.inflate(R.layout.hotel_guarantee_form, container, false);
        
        // findViews must run before bindListeners, which attaches listeners to the widgets
        // findViews looked up.
        findViews();
        bindListeners();
        return contentView;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The tag prefixes every log code sent from this page and its listeners, e.g. "GF" plus
        // "BJ" for a submit tap.
        tag = "GF";
    }
    
    /**
     * 入口方法，初始化担保页面
     * @param srcHotelName 门店名称
     */
    public void showOrderInfo(String description, String shopId, String srcHotelName, int type, String args) {
        this.hotelName = srcHotelName;
        
        // Clears the previous order's security code so it is not carried into the new one.
        clearSecurityCodeField();
        nameEdit.setText(args);
        nameEdit.requestFocus();
        // Places the cursor after the prefilled name.
        Selection.setSelection(nameEdit.getText(), nameEdit.length());
        
        // description is "#"-separated: an optional short type token, then the check-in date, then
        // option labels. For "1#d#A#B" the first token has length 1, so type becomes 1,
        // checkInDate is "d" and optionList is [A, B].
        String[] text = description.split("#");
        int startPos = 0;
        if (text[startPos].length() < 2) {
            type = Integer.parseInt(text[startPos++]);
        }
        checkInDate = text[startPos++];
        optionList = new ArrayList();
        for (int i = startPos; i < text.length; i++) {
            optionList.add(text[i]);
        }
        // With no labels after the date, the default options from resources are used instead.
        if (optionList.isEmpty()) {
            optionList.addAll(Arrays.asList(getResources().getStringArray(R.array.hotel_guarantee_option)));
        }
        // -1 leaves every row unmarked in OptionAdapter until the user picks one.
        optionIndex = -1;

        idTypeList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.IDTypes)));
        // The ID type is reset to the first entry only while the button still shows the default
        // label, so an earlier choice survives a new order.
        if(TextUtils.equals(idTypeButton.getText().toString(), getString(R.string.hotel_guarantee_id_type_default))){
        	idTypeButton.setText((CharSequence) idTypeList.get(0));
        	idTypeIndex = 0;
        }
        
        // Type 2 names the hotel in the summary; any other type uses shopId.
        summaryText.setText(getString(R.string.hotel_guarantee_summary, (type == 2 ? hotelName : shopId)));

        Calendar checkIn = Calendar.getInstance();
        try{
            // If parsing fails the exception is ignored and checkIn keeps the time it was created
            // with.
            checkIn.setTime(DateUtil.DATE_FORMAT.parse(this.checkInDate));
        }catch(ParseException e){
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(DateUtil.getCurrentTime(context));
        // A check-in on or before the current time shows the expired notice; only a later check-in
        // shows the regular notice built around checkInDate.
        if(!checkIn.after(today)){
        	noticeText.setText(DialogUtil.formatText(context,
        			R.color.default_text_color,
                    getString(R.string.hotel_guarantee_notice_expired, getString(R.string.hotel_guarantee_checkin_error)),
                    getString(R.string.hotel_guarantee_checkin_error)));
        }else{
        	noticeText.setText(DialogUtil.formatText(context,
        			R.color.default_text_color,
                    getString(R.string.hotel_guarantee_notice, checkInDate).trim(),
                    checkInDate));
        }
        
        // Scrolls back to the top so the new order starts at the first field.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // Copies the picked time into a new Calendar, so selectedDate is a separate object from
        // the one the picker passed in.
        selectedDate = Calendar.getInstance();
        selectedDate.setTime(calendar.getTime());
        dateButton.setText(DateUtil.MONTH_FORMAT.format(selectedDate.getTime()));
        dateButton.setTextColor(getResources().getColor(R.color.default_text_color));
        // The null check covers a callback arriving before the expiry dialog was ever built.
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
    }

    @Override
    protected final void findViews() {
        super.findViews();
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        optionButton = (Button) contentView.findViewById(R.id.option_btn);
        idNumberEdit = (EditText) contentView.findViewById(R.id.id_edit);
        nameEdit = (EditText) contentView.findViewById(R.id.name_edit);
        securityCodeEdit = (EditText) contentView.findViewById(R.id.security_code_edit);
        dateButton = (Button) contentView.findViewById(R.id.date_btn);
        idTypeButton = (Button) contentView.findViewById(R.id.id_type_btn);
        phoneEdit = (EditText) contentView.findViewById(R.id.phone_edit);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        summaryText = (TextView) contentView.findViewById(R.id.summary_text);
        noticeText = (TextView) contentView.findViewById(R.id.notice_text);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        scrollView.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        idTypeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // One touch listener instance serves all four text fields and tells them apart by view id.
        FormFieldTouchListener formFieldTouchListener = new FormFieldTouchListener(this);
        idNumberEdit.setOnTouchListener(formFieldTouchListener);
        nameEdit.setOnTouchListener(formFieldTouchListener);
        securityCodeEdit.setOnTouchListener(formFieldTouchListener);
        phoneEdit.setOnTouchListener(formFieldTouchListener);
    }
    
    @Override
    public void leavePage() {
    	super.leavePage();
    }
    
    @Override
    public void enterPage() {
    	super.enterPage();
        this.backButton.setText(getString(R.string.return_to_previous_page));
        clearFocus();
    }
    
    public void clearSecurityCodeField() {
    	if(securityCodeEdit != null){
    		securityCodeEdit.setText("");
    	}
    }

    /**
     * Whether the card expiry dialog is open; the booking panel closes it before leaving.
     */
    public boolean isDialogShowing() {
        return dateDialog != null && dateDialog.isShowing();
    }

    public void dismissDialog() {
        dateDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        
    	ListView listView = null;
        
    	ArrayAdapter adapter = null;
        switch (v.getId()) {
        
        case R.id.option_btn:{
            cache.logFields(tag + "BA");
            // A new adapter and dialog are built on every click, so the list always reflects the
            // current optionList and optionIndex.
            adapter = new OptionAdapter(this, activity, optionList);
            Dialog dialog;
            View view = activity.getLayoutInflater().inflate(R.layout.list_with_title, null, false);
            listView = (ListView)view.findViewById(R.id.content_list);
            listView.setAdapter(adapter);
            dialog = DialogUtil.createDialog(activity, view);
            ((TextView)view.findViewById(R.id.title_text)).setText(R.string.hotel_guarantee_option);
            ((Button)view.findViewById(R.id.close_btn)).setVisibility(View.GONE);
            dialog.show();
            
            // The listener receives the dialog so it can close it once a choice is made.
            listView.setOnItemClickListener(new OptionItemClickListener(this, listView, adapter, dialog));
            break;
        }
        
        case R.id.date_btn:{
            cache.logFields(tag + "BF");
            if (datePickerView == null) {
                datePickerView = new YearMonthPicker(activity);
            }
            if (dateDialog == null) {
                View view = activity.getLayoutInflater().inflate(R.layout.list_with_title, null, false);
                listView = (ListView)view.findViewById(R.id.content_list);
                ViewGroup group = (ViewGroup) view.findViewById(R.id.list_layout);
                // The shared list_with_title layout is reused for the expiry dialog by swapping
                // its list view for the picker.
                group.removeView(listView);
                group.addView(datePickerView);
                dateDialog = DialogUtil.createDialog(activity, view);
                ((TextView)view.findViewById(R.id.title_text)).setText(R.string.hotel_guarantee_date);
                ((Button)view.findViewById(R.id.close_btn)).setVisibility(View.GONE);
            }
            
            // Shows the dialog only when it is not already open, then passes the picker the
            // current selection and this fragment as the callback for onDateSelected.
            if (dateDialog.isShowing() == false) {
                dateDialog.show();
            }
            datePickerView.setDate(selectedDate, this, tag);
            break;
        }
        
        case R.id.id_type_btn:{
            cache.logFields(tag + "BH");
            // The choice list is reloaded from resources on each click, and the item listener
            // takes its label from this same list.
            List choiceList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.IDTypes)));
            adapter = new IdTypeAdapter(this, activity, choiceList);
            Dialog dialog;
            View view = activity.getLayoutInflater().inflate(R.layout.list_with_title, null, false);
            listView = (ListView)view.findViewById(R.id.content_list);
            listView.setAdapter(adapter);
            dialog = DialogUtil.createDialog(activity, view);
            ((TextView)view.findViewById(R.id.title_text)).setText(R.string.hotel_guarantee_id_type);
            ((Button)view.findViewById(R.id.close_btn)).setVisibility(View.GONE);
            dialog.show();
            
            listView.setOnItemClickListener(new IdTypeItemClickListener(this, listView, adapter, choiceList, dialog));
            break;
        }
        
        /*
         * 提交担保的按钮
         */
        case R.id.submit_btn:{
            cache.logFields(tag + "BJ");
            
            // Each check below breaks out of the switch on failure, so setUserInfo is reached only
            // when every field passes. A button still showing the must_choose text counts as no
            // option chosen.
            String text1 = optionButton.getText().toString();
            List values = new ArrayList();
            if (TextUtils.isEmpty(text1) == false && TextUtils.equals(text1, getString(R.string.must_choose)) == false) {
                values.add(text1);
            } else {
                
                DialogUtil.showMessage(activity, getString(R.string.hotel_guarantee_error_must_choose_option));
                break;
            }
            
            String idNumber = idNumberEdit.getText().toString();
            if (TextUtils.isEmpty(idNumber)) {
                DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_id_cannot_be_empty), idNumberEdit);
                break;
            } else {
                Pattern pattern = null;
                // The ID number must be 14 to 30 digits and nothing else, e.g. 16 digits pass and
                // 13 fail.
                pattern = Pattern.compile("^\\d{14,30}$");
                if (pattern.matcher(idNumber).matches() == false) {
                    DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_invalid_id), idNumberEdit);
                    break;
                }
            }  
            values.add(idNumber);
            
            // The name is trimmed before checking, so a name made only of spaces counts as empty.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_guest_name_cannot_be_empty), nameEdit);
                break;
            }
            if (InputValidator.isValidName(name) == false) {
                DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_invalid_guest_name), nameEdit);
                break;
            }
            values.add(name);
            
            text1 = securityCodeEdit.getText().toString();
            if (TextUtils.isEmpty(text1)) {
                DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_security_code_cannot_be_empty), securityCodeEdit);
                break;
            }
            else {
                Pattern pattern = null;
                // Exactly three digits: "123" passes, "12" or "1234" fail.
                pattern = Pattern.compile("^\\d{3}$");
                if (pattern.matcher(text1).matches() == false) {
                    DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_invalid_security_code), securityCodeEdit);
                    break;
                }
            }
            values.add(text1);
            
            if (selectedDate == null) {
                DialogUtil.showMessage(activity, getString(R.string.hotel_guarantee_error_field_expire_date_empty));
                break;
            }
            values.add(selectedDate.get(Calendar.YEAR)+"");
            // Calendar.MONTH counts from 0, so adding 1 gives the calendar month, e.g. March is
            // held as 2 and sent as "3".
            values.add((selectedDate.get(Calendar.MONTH)+1)+"");
            // option，idNumber，name，securityCode，year，month，idType，phone

            values.add(idTypeButton.getText().toString());
            
            text1 = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(text1)) {
                DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_phone_cannot_be_empty), phoneEdit);
                break;
            }
            // The ID number's format is checked only when the ID type label contains the ID card
            // string. Otherwise any non-empty text passes.
            if (idTypeButton.getText().toString().contains(getString(R.string.hotel_guarantee_id_type_id)) && !InputValidator.isValidIdCardNumber(text1)) {
                DialogUtil.showFieldError(activity, getString(R.string.hotel_guarantee_error_field_invalid_phone_number), phoneEdit);
                break;
            }
            values.add(text1);
            
            // values now holds eight entries in the order listed above, and this is the only place
            // they reach the hotel panel.
            dataHub.getHotelPanel().setUserInfo(values);
            break;
        }

        default:
            break;
        }
    }

}
