/*
 * Checks the phone app's startup and its two screens with no account saved. PhoneHost.startService
 * waits for the start request and creates MessengerService. Its startup must set the 16-character
 * key, connect the wearable client and create the billing helper without logging in. The screens
 * are then built on top of that service, except in the last test, which opens Settings before any
 * service exists. tearDown stops the service and clears the account.
 */
package com.galsatix.wear.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galsatix.wear.messenger.ui.MainActivity;
import com.galsatix.wear.messenger.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The phone app's start and its two screens, with no account stored. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppTest {
    @After
    public void tearDown() {
        PhoneHost.stop();
    }

    @Test
    public void startRunsServiceOnCreateThrough() throws Exception {
        MessengerService service = PhoneHost.startService();
        assertTrue(MessengerService.initialized);
        assertEquals(16, StoreHelper.key.length());
        assertTrue(service.apiClient.isConnected());
        assertNotNull(BillingHelper.getInstance());
        // No account is saved, so the chat connection stays closed.
        assertFalse(service.getConnector().isConnected());
    }

    @Test
    public void crashHandlerHandsTheCrashOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        // The handler set here is the one already in place when CrashHandler is built, and the
        // crash must reach it unchanged; finally restores the original so other tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        try {
            Throwable crash = new IllegalStateException("boom");
            new CrashHandler((AppApplication) RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void mainScreenHidesTrialTextAndOpensSettings() throws Exception {
        PhoneHost.startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trial text and buy button stay hidden until updateState is called.
        assertEquals(View.GONE, main.findViewById(R.id.top_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnBuy).getVisibility());
        // updateState(12) shows the days left in the top text.
        main.updateState(12);
        assertEquals("Days left: 12", ((TextView)main.findViewById(R.id.top_text)).getText().toString());
        main.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsScreenWithoutAccountShowsLoggedOutAndLoginDialog() throws Exception {
        PhoneHost.startService();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no account the title joins the status and unsubscribed strings, and the login
        // dialog opens by itself.
        assertEquals(settings.getString(R.string.status) + " " + settings.getString(R.string.unsubscribed),
                settings.findPreference("prefLogin").getTitle());
        // The locale preference already holds en by the time Settings shows.
        assertEquals("en", settings.getPreferenceScreen().getSharedPreferences().getString("prefLocaleList", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txtUsername));
    }

    @Test
    public void settingsOpenedBeforeTheServiceStartsShowTheStoredAccount() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StoreHelper.key = "AM6"; // a new process's key, before MessengerService.onCreate sets it
        // The account is encrypted with the key a new process starts with, so Settings must read
        // it with that same key before any service changes it.
        StoreHelper.saveInfo(ctx, new Account("alice", "secret", "alice@chat.facebook.com/android1"));
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(ctx).getString("login", null));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference login = settings.findPreference("prefLogin");
        assertEquals("Account: alice", login.getSummary().toString());
        // With no service running, the title shows the authentication-error status while the
        // summary still names the saved account.
        assertEquals(settings.getString(R.string.status) + " " + settings.getString(R.string.authentication_error1),
                login.getTitle().toString());
    }
}
