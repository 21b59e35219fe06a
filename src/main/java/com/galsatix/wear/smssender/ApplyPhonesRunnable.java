/*
 * Picks the target list from SettingsApplier.listMode when it runs, not when it was built. The
 * standard mode fills contactListView and any other mode fills replyContactListView. It changes
 * views, so it must run on the UI thread.
 */
package com.galsatix.wear.smssender;

import java.util.List;

/**
 * Puts the contacts into the list of the current list mode.
 */
class ApplyPhonesRunnable implements Runnable {
    private final AppActivity activity;
    private final List contacts;

    ApplyPhonesRunnable(AppActivity activity, List contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        if (SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
            activity.contactListView.setPhones(contacts);
        } else {
            activity.replyContactListView.setPhones(contacts);
        }
    }
}
