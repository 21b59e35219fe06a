/*
 * Holds the latest phone settings in static fields that are read elsewhere, such as listMode in
 * ShowContactsRunnable. apply also pushes the values to the running activity when there is one.
 */
package com.galsatix.wear.smssender;

import com.galsatix.wear.smssender.data.Settings2;
import com.galsatix.wear.smssender.ui.SettingsTypes;

/**
 * Keeps the settings the phone sent and tells the activity.
 */
public class SettingsApplier {

    /**
     * Until apply runs, these keep their defaults: the standard list, theme 0, no screen turn-off
     * and status none.
     */
    public static String listMode = SettingsConstants.standardList;
    public static int themeStyle = 0;
    public static boolean turnOffScreen = false;
    public static SettingsTypes status = SettingsTypes.none;

    public static void apply(Settings2 settings) {
        listMode = settings.getKeyboardType();
        // The phone's styles are "1" dark and "2" light; the light one is AppThemeDisableBlack.
        themeStyle = "2".equals(settings.getPrefStyle()) ? 1 : 0;
        turnOffScreen = settings.getDimmed();
        status = SettingsTypes.applied;

        // With no live activity the values are only stored in these fields.
        AppActivity activity = AppActivity.getInstance();
        if (activity != null) {
            activity.setTurnOffScreen(turnOffScreen);
            activity.onSettingsChanged();
        }
    }
}
