/*
 * Runnable that, each time it runs, only asks the held activity to update its screen, keeping no
 * other state.
 */
package com.galsatix.wear.smssender;

/**
 * Opens the first screen for the remembered contact: its own screen.
 */
class LoadFirstRunnable implements Runnable {
    private final AppActivity activity;

    LoadFirstRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateScreen();
    }
}
