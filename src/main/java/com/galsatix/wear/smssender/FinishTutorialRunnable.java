/*
 * Calls the activity's finishTutorial when run, so that call can be posted or scheduled as a
 * Runnable.
 */
package com.galsatix.wear.smssender;

class FinishTutorialRunnable implements Runnable {
    private final AppActivity activity;

    FinishTutorialRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishTutorial();
    }
}
