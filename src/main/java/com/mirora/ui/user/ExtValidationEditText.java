/*
 * Validates its own text by reading its input type rather than any extra setting. Phone-class
 * fields go through InputValidator and password variants through isPassword. A password that
 * repeats a linked field must also equal it, and all other fields pass. isValid resets and then
 * fills errorType and errorMessage, which FieldErrorDialogListener later reads to decide how to
 * prepare the field for retyping.
 */
package com.mirora.ui.user;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mirora.R;
import com.mirora.util.InputValidator;

/**
 * A form field that checks its own text by its input type: a phone field takes a mobile number,
 * a password field a password. A field linked to another one (FormValidator links a form's two
 * password fields) must also repeat it. isValid() leaves the reason in errorType and the message
 * to show in errorMessage.
 */
public class ExtValidationEditText extends EditText {

    public ValidationError errorType = ValidationError.None;
    public String errorMessage = null;
    /** The field this one goes with, or null. */
    ExtValidationEditText linkedField = null;
    /** Whether this field must repeat its linked field. */
    boolean repeatsLinked = false;

    public ExtValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLinked() {
        return linkedField != null;
    }

    public ExtValidationEditText getLinkedField() {
        return linkedField;
    }

    boolean isPhoneField() {
        // Only the class bits are compared, so a phone field with any variation or flags still
        // counts.
        return (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    boolean isPasswordField() {
        // For example, textPassword is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD and
        // passes, numberPassword passes through the second branch, and a plain text field fails
        // both.
        int variation = getInputType() & InputType.TYPE_MASK_VARIATION;
        return (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                        && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    /** A password: 6 to 20 characters, none of them white space. */
    static boolean isPassword(String text) {
        // For example, 'abcdef' passes, 'abc de1' fails because of the space, and a 21-character
        // text fails on length.
        return text.length() >= 6 && text.length() <= 20 && !text.matches(".*\\s.*");
    }

    /**
     * Checks the trimmed text; on failure errorType and errorMessage tell why.
     */
    public boolean isValid() {
        String text = getText().toString().trim();
        // Cleared first, so a field that has become valid loses its old error.
        errorType = ValidationError.None;
        errorMessage = null;
        if (isPhoneField()) {
            if (!InputValidator.isValidPhone(text)) {
                errorType = ValidationError.PhoneFormatError;
                errorMessage = getContext().getString(R.string.user_phone_format_error);
            }
        } else if (isPasswordField()) {
            // The match with the linked field is checked only once this password's own format
            // passes, and both sides are compared after trimming.
            if (!isPassword(text)) {
                errorType = ValidationError.PasswordFormatError;
                errorMessage = getContext().getString(R.string.user_password_format_error);
            } else if (repeatsLinked && linkedField != null
                    && !text.equals(linkedField.getText().toString().trim())) {
                errorType = ValidationError.UnionDifferentError;
                errorMessage = getContext().getString(R.string.user_password_differ_error);
            }
        }
        return errorType == ValidationError.None;
    }
}
