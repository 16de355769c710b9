/*
 * Two-value enum whose declaration order sets the ordinals, with phone first.
 */
package com.mirora.ui.more;

/**
 * Kind of contact the user leaves with a feedback message (FeedbackActivity's phone / QQ segments).
 */
enum ContactType {
    CONTACT_PHONE,
    CONTACT_QQ
}
