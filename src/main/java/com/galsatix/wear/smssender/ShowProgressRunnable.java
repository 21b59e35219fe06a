/*
 * Runnable carrying one progress text, placed on screen when it runs.
 */
package com.galsatix.wear.smssender;

import android.view.View;

/**
 * Shows a progress text: on the sending view while it is up, otherwise on its own screen.
 */
class ShowProgressRunnable implements Runnable {
    private final AppActivity activity;
    private final String text;

    ShowProgressRunnable(AppActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // While a send is on screen its status line takes the text, so the sending view is never
        // swapped for the progress screen in the middle of a send.
        if (activity.sendingView.getVisibility() == View.VISIBLE) {
            activity.sendingView.setStatus(text);
        } else {
            activity.progressView.setText(text);
            ScreenHelper.showOnly(activity, activity.progressView);
        }
    }
}
