/*
 * Runnable that sets the window's keep-screen-on flag from AppActivity.turnOffScreen.
 */
package com.galsatix.wear.smssender;

import android.view.WindowManager;

/**
 * Keeps the screen on while the activity is resumed, unless the screen may turn off.
 */
class TurnOffScreenRunnable implements Runnable {
    private final AppActivity activity;

    TurnOffScreenRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Turn-off wins even when the activity is resumed. When it is not resumed and turn-off is
        // false, the flag is left as it is.
        if (AppActivity.turnOffScreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (activity.resumed) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
