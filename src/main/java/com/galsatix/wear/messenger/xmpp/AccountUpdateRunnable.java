/*
 * Carries a stored account to the settings screen: after a login without an account listener
 * succeeds, doLogin posts it with runOnUiThread so showAccountInfo runs on the UI thread.
 */
package com.galsatix.wear.messenger.xmpp;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.ui.SettingsActivity;

class AccountUpdateRunnable implements Runnable {
    final XmppManager owner;
    final SettingsActivity activity;
    final Account account;

    AccountUpdateRunnable(XmppManager manager, SettingsActivity activity, Account account) {
        owner = manager;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        activity.showAccountInfo(account);
    }

}
