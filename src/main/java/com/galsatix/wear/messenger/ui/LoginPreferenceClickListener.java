/*
 * Opens the login dialog when the login preference is tapped, prefilled from the account currently
 * stored.
 */
package com.galsatix.wear.messenger.ui;

import android.content.Context;
import android.preference.Preference;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.StoreHelper;

class LoginPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity settings;
    final Context context;

    LoginPreferenceClickListener(SettingsActivity settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Account account = StoreHelper.loadInfo(context);
        settings.login(account);
        // Returning false marks the click as not handled, so the preference's default click
        // behaviour still runs.
        return false;
    }
}
