/*
 * Runnable that calls the activity's saveThemeSetting each time it runs, and nothing more.
 */
package com.galsatix.wear.smssender;

class SaveStateRunnable implements Runnable {
    private final AppActivity activity;

    SaveStateRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveThemeSetting();
    }
}
