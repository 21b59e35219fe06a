/*
 * Runnable that writes an error into the sending view's status line and makes that view the only
 * one shown.
 */
package com.galsatix.wear.smssender;

/**
 * Shows why a message could not be sent, on the sending view.
 */
class ShowSmsErrorRunnable implements Runnable {
    private final AppActivity activity;
    private final String error;

    ShowSmsErrorRunnable(AppActivity activity, String error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.sendingView.setStatus(error);
        ScreenHelper.showOnly(activity, activity.sendingView);
    }
}
