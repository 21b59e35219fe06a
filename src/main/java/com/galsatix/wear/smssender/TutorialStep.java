/*
 * Passed to RunTutorialStepRunnable; only ContactTutorial shows the tutorial itself.
 */
package com.galsatix.wear.smssender;

/**
 * The contact tutorial's steps: shown, and ended (the list comes up).
 */
public enum TutorialStep {
    ContactTutorial,
    ContactTutorialEnd
}
