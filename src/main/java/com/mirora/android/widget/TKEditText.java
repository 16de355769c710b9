/*
 * Wraps an inner single-line EditText and a clear button, both inflated from one layout, in a
 * container that forwards text, listener and focus calls to the inner field. The constructor reads
 * styleable attributes to set the length limit, hint, padding, background, IME action and height,
 * and it starts with the clear button hidden. Pressing the clear button logs an action, empties
 * the field and gives it focus again. showClearButton and hideClearButton fade the button in or
 * out only when its visibility actually changes.
 */
package com.mirora.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.cache.ActionLog;
import com.mirora.R;

public class TKEditText extends LinearLayout implements View.OnClickListener {

    private EditText editText;

    private Button clearButton;
    
    /**
     * Goes in front of the action key logged when the clear button is pressed; callers set it, and
     * nothing here gives it a value.
     */
    public String logPrefix;

    public TKEditText(Context context) {
        this(context, null);
    }

    public TKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The container itself takes no focus, so focus lands on the inner EditText, and the focus
        // methods below forward to that field.
        setFocusable(false);
        
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this container
        // and the findViewById calls below can find them.
        layoutInflater.inflate(R.layout.tk_edit_text, this, true);
        
        editText = (EditText) findViewById(R.id.edit_text);
        
        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        
        // Registered before any text is set, with this widget passed in so the watcher can reach
        // it.
        editText.addTextChangedListener(new ClearTextWatcher(this));
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.tkEditTextAttrs);
        if(a != null) {
            // Attribute index 1 gives the maximum length; the default -1 or a zero installs no
            // filter, while a positive value replaces any filters the field had.
            int maxLength = a.getInt(1, -1);
            if(maxLength > 0) {
                InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
                editText.setFilters(filters);
            }
            editText.setHint(a.getText(5));
            int leftPadding = a.getDimensionPixelSize(2, 0);
            // The right padding is a fixed 40 dp, e.g. 80 px at density 2, and it is applied only
            // with a nonzero left padding or a background.
            int rightPadding = (int) (40 * AppState.displayMetrics.density);
            if (leftPadding != 0) {
                editText.setPadding(leftPadding, 0, rightPadding, 0);
            }
            Drawable background = a.getDrawable(4);
            if (background != null) {
                // With a background, the vertical padding is 8 dp and the left padding falls back
                // to 8 dp when none was given; at density 2 that is 16 px each.
                int padding = (int) (8 * AppState.displayMetrics.density);
                editText.setBackgroundDrawable(background);
                editText.setPadding(leftPadding == 0 ? padding : leftPadding, padding, rightPadding, padding);
            }
            editText.setSingleLine();
            int imeOptions = 0;
            // Only values equal to one of these EditorInfo constants are passed through; any other
            // value leaves imeOptions at 0, the same as IME_NULL.
            switch(a.getInt(0, 0)) {
            case 0:
                imeOptions = EditorInfo.IME_NULL;
                break;
            case EditorInfo.IME_ACTION_GO:
                imeOptions = EditorInfo.IME_ACTION_GO;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                imeOptions = EditorInfo.IME_ACTION_SEARCH;
                break;
            case EditorInfo.IME_ACTION_SEND:
                imeOptions = EditorInfo.IME_ACTION_SEND;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                imeOptions = EditorInfo.IME_ACTION_NEXT;
                break;
            case EditorInfo.IME_ACTION_DONE:
                imeOptions = EditorInfo.IME_ACTION_DONE;
                break;
            case EditorInfo.IME_FLAG_NO_EXTRACT_UI:
                imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
                break;
            case EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION:
                imeOptions = EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION;
                break;
            case EditorInfo.IME_FLAG_NO_ENTER_ACTION:
                imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION;
                break;
            }
            editText.setImeOptions(imeOptions);
            int height = a.getDimensionPixelSize(6, 0);
            // A zero or missing height keeps the height from the layout.
            if (height > 0) {
                editText.getLayoutParams().height = height;
                editText.setHeight(height);
            }
            a.recycle();
        }
        // Repeated outside the attribute block so the field is single-line even when no attributes
        // were obtained.
        editText.setSingleLine(true);
        // The button starts hidden; showClearButton reveals it.
        clearButton.setVisibility(View.GONE);
    }

    public final void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public final void removeTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public final void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }
    
    /**
     * Puts the cursor at the end of the new text; null clears the field and places the cursor at
     * 0.
     */
    public final void setText(CharSequence charSequence) {
        editText.setText(charSequence);
        if (charSequence != null) {
            try {
                // Can throw when the length filter shortened the text, because the original length
                // then lies past the end of the stored text; the exception is ignored.
                editText.setSelection(charSequence.length());
            } catch(Exception e) {
            }
        } else {
            editText.setSelection(0);
        }
    }

    public final void setHint(String hint) {
        editText.setHint(hint);
    }
    
    public final Editable getText() {
        return editText.getText();
    }
    
    /**
     * Focus and touch listeners, clearFocus and hasFocus act on the inner EditText rather than on
     * this container.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        editText.setOnFocusChangeListener(l);
    }
    
    /**
     * Text of only whitespace counts as empty, e.g. three spaces give false.
     */
    public final boolean hasText() {
        return getText().toString().trim().length() > 0;
    }
    
    public final void hideClearButton() {
        // Fades from alpha 1 to 0 only if the button is visible, so repeated calls do nothing.
        if (clearButton.getVisibility() == View.VISIBLE) {
            animateClearButton(View.GONE, 1, 0);
        }
    }
    
    public final void showClearButton() {
        if (clearButton.getVisibility() != View.VISIBLE) {
            animateClearButton(View.VISIBLE, 0, 1);
        }
    }
    
    /**
     * The visibility is set right after the fade starts, not when it ends.
     */
    private void animateClearButton(int visibility, float fromAlpha, float toAlpha) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(500);
        clearButton.startAnimation(alphaAnimation);
        clearButton.setVisibility(visibility);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        editText.setOnTouchListener(l);
    }
    
    @Override
    public void clearFocus() {
        editText.clearFocus();
    }
    
    @Override
    public boolean hasFocus() {
        return editText.hasFocus();
    }

    @Override
    public void onClick(View v) {
        ActionLog.getInstance(getContext()).logFields(logPrefix + "ZS");
        setText(null);
        editText.requestFocus();
    }
    
    /**
     * Gives access to the inner field for settings this wrapper does not forward.
     */
    public final EditText getEditText() {
        return editText;
    }
}
