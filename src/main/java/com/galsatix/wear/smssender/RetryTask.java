package com.galsatix.wear.smssender;

import android.app.Activity;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * One of the delayed attempts to run an action on the UI thread. The first attempt to come runs it
 * and makes it the pending action; the later ones for the same action do nothing.
 */
class RetryTask extends TimerTask {
    private static final Set<Runnable> started = Collections.newSetFromMap(new WeakHashMap<Runnable, Boolean>());

    private final AppActivity owner;
    private final Activity activity;
    private final List progress;
    private final Runnable action;

    RetryTask(AppActivity owner, Activity activity, List progress, Runnable action) {
        this.owner = owner;
        this.activity = activity;
        this.progress = progress;
        this.action = action;
    }

    @Override
    public void run() {
        synchronized (started) {
            if (!started.add(action))
                return;
        }
        synchronized (owner) {
            owner.pendingRunnable = action;
        }
        progress.add(action);
        activity.runOnUiThread(action);
    }
}
