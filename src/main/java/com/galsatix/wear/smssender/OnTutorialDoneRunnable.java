/*
 * Runnable that only forwards to the held activity's onTutorialDone each time it runs.
 */
package com.galsatix.wear.smssender;

class OnTutorialDoneRunnable implements Runnable {
    private final AppActivity activity;

    OnTutorialDoneRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onTutorialDone();
    }
}
