/*
 * Static format checks for phone numbers, ID card numbers and personal names; each returns false
 * for null and tests the whole string with String.matches.
 */
package com.mirora.util;

/**
 * Checks of what users type into forms.
 */
public final class InputValidator {

    private InputValidator() {
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String text) {
        // matches must cover the whole string, so surrounding spaces or a '+' prefix fail.
        return text != null && text.matches("1\\d{10}");
    }

    /** A mainland ID card number: 15 digits, or 17 digits and a check digit or X. */
    public static boolean isValidIdCardNumber(String text) {
        return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * A person's name: 1 to 20 characters of Chinese script or Latin letters, with spaces, '.'
     * or '\u00b7' between words.
     */
    public static boolean isValidName(String text) {
        if (text == null) {
            return false;
        }
        // Spaces around the name are trimmed before checking; the 20-character limit counts UTF-16
        // units of the trimmed text.
        String name = text.trim();
        return name.length() > 0 && name.length() <= 20
                && name.matches("[\\p{IsHan}\\p{IsLatin}]+([ .\u00b7][\\p{IsHan}\\p{IsLatin}]+)*");
    }
}
