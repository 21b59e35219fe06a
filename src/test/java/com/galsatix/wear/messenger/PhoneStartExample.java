/*
 * Runs the phone app's start as a walkthrough and prints what each screen shows. The service comes
 * up through PhoneHost and the main screen is built. The intent its Settings button starts is then
 * used to build the settings screen, and an open login dialog is captured too. Native graphics
 * mode lets savePng draw real pixels into the PNG files under target.
 */
package com.galsatix.wear.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.galsatix.wear.messenger.ui.MainActivity;
import com.galsatix.wear.messenger.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the phone app with Robolectric as its Android host: the application, the service it asks
 * for, the main screen, then the settings screen its Settings button opens. Prints what each
 * screen shows and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStartExample {
    @Test
    public void start() throws Exception {
        MessengerService service = PhoneHost.startService();
        System.out.println("MessengerService started, wearable client connected: " + service.apiClient.isConnected());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets posted work finish before the texts are read and the screen
        // is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Main screen: " + PhoneHost.texts(main.getWindow().getDecorView()));
        System.out.println("  saved " + PhoneHost.savePng(main.getWindow().getDecorView(), "phone-main"));

        main.findViewById(R.id.btnSettings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Building Settings from the intent the button started gives it the same intent Android
        // would launch it with.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Settings screen:");
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            // Each preference prints its title and, when it has one, its summary after a bar.
            System.out.println("  " + preference.getTitle() + (preference.getSummary() != null ? " | " + preference.getSummary() : ""));
        }
        System.out.println("  saved " + PhoneHost.savePng(settings.getWindow().getDecorView(), "phone-settings"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no account the login dialog opens along with Settings, so it is normally showing
        // here; the check keeps the example running when it isn't.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog open: " + PhoneHost.texts(dialog.getWindow().getDecorView()));
            System.out.println("  saved " + PhoneHost.savePng(dialog.getWindow().getDecorView(), "phone-login-dialog"));
        }
        // This class has no tearDown, so the service and account are cleared here.
        PhoneHost.stop();
    }
}
