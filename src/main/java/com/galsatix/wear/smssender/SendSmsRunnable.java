/*
 * Runnable holding the text and the recipient name for a single send.
 */
package com.galsatix.wear.smssender;

/**
 * Shows the sending view with the message and its recipient, then sends.
 */
class SendSmsRunnable implements Runnable {
    private final AppActivity activity;
    private final String text;
    private final String targetName;

    SendSmsRunnable(AppActivity activity, String text, String targetName) {
        this.activity = activity;
        this.text = text;
        this.targetName = targetName;
    }

    @Override
    public void run() {
        activity.sendingView.show(text, targetName);
        // The view is filled and made the only visible screen before sendSms runs. Progress texts
        // arriving during the send then land in its status line, because ShowProgressRunnable
        // checks whether this view is visible.
        ScreenHelper.showOnly(activity, activity.sendingView);
        activity.sendSms();
    }
}
