/*
 * Runs on the UI thread once an account is ready. It closes any wait dialog held by the settings
 * screen, then shows that account's details on the login preference.
 */
package com.galsatix.wear.messenger.ui;

import com.galsatix.wear.messenger.Account;

class AccountUpdateTask implements Runnable {
    final SettingsActivity settings;
    final Account account;

    AccountUpdateTask(SettingsActivity settings, Account account) {
        this.settings = settings;
        this.account = account;
    }

    @Override
    public void run() {
        if (settings.progressDialog != null)
            settings.progressDialog.dismiss();
        settings.showAccountInfo(account);
    }
}
