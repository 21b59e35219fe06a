/*
 * Runnable that, when run, only asks the held activity to refresh its contacts.
 */
package com.galsatix.wear.smssender;

class SettingsChangedRunnable implements Runnable {
    private final AppActivity activity;

    SettingsChangedRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshContacts();
    }
}
