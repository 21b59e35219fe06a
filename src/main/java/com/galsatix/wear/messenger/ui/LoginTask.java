/*
 * Background job that hands credentials to the login method of the service's connector. It passes
 * the settings screen as both the first and the last argument.
 */
package com.galsatix.wear.messenger.ui;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.MessengerService;

class LoginTask implements Runnable {
    final SettingsActivity outer;
    final SettingsActivity settingsActivity;
    final String username;
    final Account account;
    final String password;

    LoginTask(SettingsActivity outer, SettingsActivity settingsActivity, String username, Account account, String password) {
        this.outer = outer;
        this.settingsActivity = settingsActivity;
        this.username = username;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        // Typed values win, and each missing one falls back to the account's value, then to null.
        // For example, a null username with an account gives the account's login.
        MessengerService.getInstance().getConnector().login(settingsActivity, username != null ? username : (account != null ? account.getLogin() : null), password != null ? password : (account != null ? account.getPassword() : null), account != null ? account.getName() : null, settingsActivity);
    }
}
