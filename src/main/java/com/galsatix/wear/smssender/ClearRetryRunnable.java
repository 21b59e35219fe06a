/*
 * Sets the activity's pendingRunnable to null while holding the activity's monitor, the lock
 * shared with any other code that synchronizes on the activity.
 */
package com.galsatix.wear.smssender;

/**
 * Clears the pending action before a new one is scheduled.
 */
class ClearRetryRunnable implements Runnable {
    private final AppActivity activity;

    ClearRetryRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (activity) {
            activity.pendingRunnable = null;
        }
    }
}
