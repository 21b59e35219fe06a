/*
 * Runnable carrying the phone's answer to a send, which it puts in the sending view's status line.
 */
package com.galsatix.wear.smssender;

import com.galsatix.wear.messenger.R;

/**
 * Shows the phone's answer on the sending view; an empty answer means the message went out.
 */
class ShowSendHintRunnable implements Runnable {
    private final AppActivity activity;
    private final String cause;

    ShowSendHintRunnable(AppActivity activity, String cause) {
        this.activity = activity;
        this.cause = cause;
    }

    @Override
    public void run() {
        // Example: a cause of null or "" shows the SmsSent string, while a cause of "No signal" is
        // shown as it is.
        activity.sendingView.setStatus(cause == null || cause.isEmpty() ? activity.getString(R.string.SmsSent) : cause);
        // The sending view becomes the only screen even when another one is up.
        ScreenHelper.showOnly(activity, activity.sendingView);
    }
}
