/*
 * Collects the shown ExtValidationEditText views under the activity's decor view, in depth-first
 * layout order, then pairs the last two password fields among them again on every check. Each
 * field is then asked to validate itself, and the check stops at the first one that fails. The
 * failing field is kept until the next isValid call, so getInvalidField only has meaning right
 * after isValid returned false. Nothing is cached between calls, so showing or hiding fields
 * changes what the next check covers.
 */
package com.mirora.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the ExtValidationEditText fields an activity shows, in layout order, and keeps the
 * first that fails. The last two password fields shown are linked, the second one repeating the
 * first (a new password and its confirmation; a current password asked before them stays apart).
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
        List<ExtValidationEditText> passwords = new ArrayList<ExtValidationEditText>();
        for (ExtValidationEditText field : fields) {
            // Links from an earlier check are cleared first. A field that was paired before, but
            // is now unpaired or hidden, then stops comparing against a stale partner.
            field.linkedField = null;
            field.repeatsLinked = false;
            if (field.isPasswordField()) {
                passwords.add(field);
            }
        }
        // Example: with current, new and confirm password fields shown, passwords has size 3. New
        // (index 1) and confirm (index 2) are paired, and only confirm must repeat its partner.
        // With a single password field, nothing is linked.
        if (passwords.size() >= 2) {
            ExtValidationEditText password = passwords.get(passwords.size() - 2);
            ExtValidationEditText repeat = passwords.get(passwords.size() - 1);
            password.linkedField = repeat;
            repeat.linkedField = password;
            repeat.repeatsLinked = true;
        }
        // This is reset before the loop, so after a check that passes, getInvalidField returns
        // null.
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

    private static void collect(View view, List<ExtValidationEditText> fields) {
        // A hidden view is skipped together with its whole subtree, so fields inside a hidden
        // container are never checked or linked.
        if (!view.isShown()) {
            return;
        }
        // A field is not walked into; only ViewGroups that are not fields are searched further.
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
