/*
 * Runnable that maps a tutorial step to a screen. ContactTutorial shows the tutorial container,
 * and any other step shows the list that ShowContactsRunnable picks.
 */
package com.galsatix.wear.smssender;

/**
 * Shows the tutorial, or at its end the list.
 */
class RunTutorialStepRunnable implements Runnable {
    private final AppActivity activity;
    private final TutorialStep step;

    RunTutorialStepRunnable(AppActivity activity, TutorialStep step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // Any other step, ContactTutorialEnd included, runs ShowContactsRunnable directly on the
        // current thread, which also turns touch on.
        if (step == TutorialStep.ContactTutorial) {
            ScreenHelper.showOnly(activity, activity.tutorialContainer);
        } else {
            new ShowContactsRunnable(activity).run();
        }
    }
}
