/*
 * Settings screen built from a preference resource. Its login preference shows the stored account
 * with its connection status and drives the login flow. Tapping the preference, or opening the
 * screen with nothing stored, shows the login dialog. SettingsLoginCallback then calls startLogin,
 * which shows the wait dialog and runs LoginTask on a new thread. onAccountReady and onError post
 * AccountUpdateTask or AuthErrorTask through runOnUiThread, so the preference and dialogs are
 * changed on the UI thread. While the screen is resumed, changed shared preferences are passed to
 * WearableMessageListenerService.pushSettings.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.MessengerService;
import com.galsatix.wear.messenger.R;
import com.galsatix.wear.messenger.StatusHelper;
import com.galsatix.wear.messenger.StoreHelper;
import com.galsatix.wear.messenger.WearableMessageListenerService;
import com.galsatix.wear.messenger.xmpp.XmppManager;

import java.lang.ref.WeakReference;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AccountListener {
    private static final boolean debug = MainActivity.debug;
    private static final String TAG = MainActivity.TAG + ".P";
    /**
     * Set in onCreate and cleared in onDestroy. getInstance returns null outside that window, or
     * after the activity has been collected.
     */
    private static WeakReference instance = null;
    /**
     * The current wait dialog, visible to the package so the UI-thread tasks can dismiss it. Each
     * startLogin replaces it without dismissing the old one, and it is never reset to null.
     */
    Dialog progressDialog;
    private Preference loginPreference;

    public static SettingsActivity getInstance() {
        if (instance == null)
            return null;
        SettingsActivity activity = (SettingsActivity)instance.get();
        if (activity == null)
            Log.e(TAG, "activity is null");
        return activity;
    }

    final void startLogin(Account account, String username, String password) {
        // The wait dialog gets no cancel callback, so its cancel button only closes the dialog
        // while the login thread keeps running.
        progressDialog = LoginDialogs.showWaitDialog(this, null);
        // The login runs off the UI thread. Any screen update from its outcome has to go through
        // runOnUiThread.
        new Thread(new LoginTask(this, this, username, account, password)).start();
    }

    final void showLoggedOut() {
        loginPreference.setTitle(getString(R.string.status) + " " + getString(R.string.unsubscribed));
        loginPreference.setSummary(getString(R.string.TapToAddAccount));
    }

    /**
     * The callback keeps the account, so LoginTask can fill values the user left out from the
     * stored ones.
     */
    final void login(Account account) {
        LoginCallback callback = new SettingsLoginCallback(this, account);
        LoginDialogs.showLoginDialog(this, callback, account);
    }

    @Override
    public void onAccountReady(Account account) {
        // Reacts only once a wait dialog has existed, meaning startLogin has run at least once;
        // before that, a ready account is ignored.
        if (progressDialog != null) {
            this.runOnUiThread(new AccountUpdateTask(this, account));
        }
    }

    @Override
    public void onError(String errorText) {
        // Reloads the stored account so the error task can restore its details, or show the
        // logged-out state when none is stored.
        Account account = StoreHelper.loadInfo(this);
        SettingsActivity.this.runOnUiThread(new AuthErrorTask(this, account, this, errorText));
    }

    /**
     * The title follows the connector's current connection state, not the stored account. Before
     * the service has its connector, the account shows as not connected.
     */
    public void showAccountInfo(Account account) {
        MessengerService service = MessengerService.getInstance();
        XmppManager xmppManager = service != null ? service.getConnector() : null;
        // The account must not be null here, since its login is read for the summary.
        loginPreference.setSummary(getString(R.string.AccountInfo) + " " + account.getLogin());
        loginPreference.setTitle(getString(R.string.status) + " " +
                (xmppManager != null && xmppManager.isConnected() ?
                        getString(R.string.account_state_authentication) :
                        getString(R.string.authentication_error1)));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference(this);
        if (debug) Log.i(TAG, "SettingsActivity.onCreate()");
        // Starts the service only when no instance exists yet. showAccountInfo later reads the
        // connector through that instance.
        if (MessengerService.getInstance() == null) {
            if (debug) Log.i(TAG, "startService(new Intent(this, SmsService.class))");
            startService(new Intent(this, MessengerService.class));
        }
        addPreferencesFromResource(R.xml.settings);

        WearableMessageListenerService.initLocale(this);

        StatusHelper.logEvent("openSettings");
        loginPreference = findPreference("prefLogin");
        // Preference icons need API 11 or later, so older devices skip the icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            loginPreference.setIcon(R.drawable.icon_fb);
        loginPreference.setOnPreferenceClickListener(new LoginPreferenceClickListener(this, this));
        Account account = StoreHelper.loadInfo(this);
        // With nothing stored, the login dialog opens at once, prefilled only from values
        // remembered earlier in the process.
        if (account == null) {
            this.showLoggedOut();
            login(null);
        } else {
            this.showAccountInfo(account);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes getInstance return null once this screen is destroyed.
        instance = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        // The listener is registered only between onResume and onPause, so changes made while the
        // screen is paused are not pushed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (debug) Log.i(TAG, "SettingsActivity.onSharedPreferenceChanged: " + key);
        // Changes to prefContactsList are neither pushed nor logged.
        if (key.equals("prefContactsList"))
            return;
        WearableMessageListenerService.pushSettings(this);
        // Only keyboard and locale changes are logged, together with their new string value; other
        // keys are pushed but not logged.
        if (key.equals("prefKeyboardList") || key.equals("prefLocaleList")) {
            StatusHelper.logEventParam("SettingsChange", key, prefs.getString(key, ""));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (debug) Log.i(TAG, "SettingsActivity.onStop()");
    }
}
