/*
 * Several RetryTasks may be scheduled for one action, each on its own Timer, and all of them share
 * one process-wide set. The task that fires first stores the action as the owner's
 * pendingRunnable, records it in progress and posts it to the UI thread.
 */
package com.galsatix.wear.smssender;

import android.app.Activity;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * One of the delayed attempts to run an action on the UI thread. The first attempt to come runs it
 * and makes it the pending action; the later ones for the same action do nothing.
 */
class RetryTask extends TimerTask {
    /**
     * Weak keys let an action drop out once nothing else refers to it. Until then, one action runs
     * at most once across all tasks.
     */
    private static final Set<Runnable> started = Collections.newSetFromMap(new WeakHashMap<Runnable, Boolean>());

    private final AppActivity owner;
    private final Activity activity;
    private final List progress;
    private final Runnable action;
    private final Timer timer;

    RetryTask(AppActivity owner, Activity activity, List progress, Runnable action, Timer timer) {
        this.owner = owner;
        this.activity = activity;
        this.progress = progress;
        this.action = action;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Each attempt has a Timer of its own, whose thread ends once this run returns.
        timer.cancel();
        synchronized (started) {
            // add returns false for an action that is already present, so every later task for it
            // stops here.
            if (!started.add(action))
                return;
        }
        synchronized (owner) {
            owner.pendingRunnable = action;
        }
        // The action is recorded in progress before it is posted, so it is already listed when it
        // starts on the UI thread.
        progress.add(action);
        activity.runOnUiThread(action);
    }
}
