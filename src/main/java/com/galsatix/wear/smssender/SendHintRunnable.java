/*
 * Shows the toast first and then calls updateScreen. ScreenHelper remembers the toast, so
 * clearMessage can cancel it later.
 */
package com.galsatix.wear.smssender;

/**
 * Shows the contact hint, then the contact's screen.
 */
class SendHintRunnable implements Runnable {
    private final AppActivity activity;

    SendHintRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenHelper.showMessage(activity, AppActivity.getContactHint());
        activity.updateScreen();
    }
}
