/*
 * Runnable that shows its text as a long toast through ScreenHelper, which then becomes the toast
 * that clearMessage cancels.
 */
package com.galsatix.wear.smssender;

class ShowToastRunnable implements Runnable {
    private final AppActivity activity;
    private final String text;

    ShowToastRunnable(AppActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        ScreenHelper.showMessage(activity, text);
    }
}
