/*
 * Reuses the login opener unchanged; as a separate class it gives the register button its own
 * listener type.
 */
package com.mirora.ui.user;

/**
 * Register button of the account panel: opens the login/register screen (its register tab holds
 * the form), with the same routing values as the login button.
 */
final class AccountRegisterListener extends AccountLoginListener {

    AccountRegisterListener(UserAccountFragment fragment) {
        super(fragment);
    }
}
