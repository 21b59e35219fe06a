/*
 * Clears the activity's shared gesture detector and disables touch, so neither carries over to a
 * later activity.
 */
package com.galsatix.wear.smssender;

/**
 * Resets the activity's static session state when the activity goes.
 */
class SessionCleaner {
    static void cleanup() {
        AppActivity.gestureDetector = null;
        AppActivity.touchEnabled = false;
    }
}
