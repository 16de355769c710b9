package com.mirora.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the ExtValidationEditText fields an activity shows, in layout order, and keeps the
 * first that fails. Two password fields shown together are linked, the second one repeating the
 * first (a new password and its confirmation).
 */
public final class FormValidator {

    private final Activity activity;
    private ExtValidationEditText invalidField = null;

    public FormValidator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether every shown field is valid; if not, getInvalidField gives the first failing one.
     */
    public boolean isValid() {
        List<ExtValidationEditText> fields = new ArrayList<ExtValidationEditText>();
        collect(activity.getWindow().getDecorView(), fields);
        ExtValidationEditText firstPassword = null;
        for (ExtValidationEditText field : fields) {
            field.linkedField = null;
            field.repeatsLinked = false;
        }
        for (ExtValidationEditText field : fields) {
            if (field.isPasswordField()) {
                if (firstPassword == null) {
                    firstPassword = field;
                } else if (firstPassword.linkedField == null) {
                    firstPassword.linkedField = field;
                    field.linkedField = firstPassword;
                    field.repeatsLinked = true;
                }
            }
        }
        invalidField = null;
        for (ExtValidationEditText field : fields) {
            if (!field.isValid()) {
                invalidField = field;
                return false;
            }
        }
        return true;
    }

    public ExtValidationEditText getInvalidField() {
        return invalidField;
    }

    /** The message of the failing field, or null. */
    public String getErrorMessage() {
        return invalidField == null ? null : invalidField.errorMessage;
    }

    private static void collect(View view, List<ExtValidationEditText> fields) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ExtValidationEditText) {
            fields.add((ExtValidationEditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), fields);
            }
        }
    }
}
