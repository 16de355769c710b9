package com.mirora.ui.user;

/**
 * Why an ExtValidationEditText's text is not accepted.
 */
public enum ValidationError {
    /** Nothing wrong. */
    None,
    /** Not a mobile number: 11 digits starting with 1. */
    PhoneFormatError,
    /** Not a password: 6 to 20 characters without spaces. */
    PasswordFormatError,
    /** Differs from the field it must repeat. */
    UnionDifferentError
}
