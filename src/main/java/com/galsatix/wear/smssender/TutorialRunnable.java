/*
 * Runnable that runs the ContactTutorial step synchronously on the thread that runs it, which
 * shows the tutorial container.
 */
package com.galsatix.wear.smssender;

/**
 * Starts the contact tutorial.
 */
class TutorialRunnable implements Runnable {
    private final AppActivity activity;

    TutorialRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new RunTutorialStepRunnable(activity, TutorialStep.ContactTutorial).run();
    }
}
