/*
 * Connects the login dialog to SettingsActivity. A submit starts the login with the account
 * captured when the dialog opened, and a cancel does nothing.
 */
package com.galsatix.wear.messenger.ui;

import com.galsatix.wear.messenger.Account;

class SettingsLoginCallback implements LoginCallback {
    final SettingsActivity settings;
    final Account account;

    SettingsLoginCallback(SettingsActivity settings, Account account) {
        this.settings = settings;
        this.account = account;
    }

    @Override
    public void onLoginCancelled() {
    }

    @Override
    public void onLogin(String username, String password) {
        settings.startLogin(account, username, password);
    }
}
