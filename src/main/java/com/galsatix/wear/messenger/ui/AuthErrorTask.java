/*
 * Runs on the UI thread after a failed login. It closes any wait dialog and sets the login
 * preference back to the stored account's details, or to the logged-out state when none is stored.
 * It then shows an alert titled with the authentication error string and carrying the given
 * message.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.R;

class AuthErrorTask implements Runnable {
    final SettingsActivity settings;
    final Account account;
    final Activity activity;
    final String message;

    AuthErrorTask(SettingsActivity settings, Account account, Activity activity, String message) {
        this.settings = settings;
        this.account = account;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (settings.progressDialog != null)
            settings.progressDialog.dismiss();
        // A null account means nothing is stored, so the screen shows the logged-out title and the
        // prompt to add an account.
        if (account == null) {
            settings.showLoggedOut();
        } else {
            settings.showAccountInfo(account);
        }
        new AlertDialog.Builder(activity)
                .setTitle(settings.getString(R.string.authentication_error1))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new AuthErrorDismissListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
