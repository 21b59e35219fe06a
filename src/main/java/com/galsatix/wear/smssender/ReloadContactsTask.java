/*
 * TimerTask that feeds the activity's own contacts back into setPhones, so the list is rebuilt
 * from what is already held.
 */
package com.galsatix.wear.smssender;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Cached mode: shows the contacts the activity already holds again, as if the phone had sent them.
 */
class ReloadContactsTask extends TimerTask {
    private final AppActivity activity;

    ReloadContactsTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // setPhones receives a new list copied from contacts rather than the field itself. The
        // true flag is the cached mode the class comment names.
        activity.setPhones(new ArrayList(activity.contacts), true);
    }
}
