/*
 * Keeps one static timer at a time: start replaces any running timer and clears answered. If track
 * is not called within the timeout, the timer thread calls loadContacts on the latest Tracker's
 * activity, but only while it is still the current activity.
 */
package com.galsatix.wear.smssender;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches for the phone's answer after a request for the contacts, and asks again when none came
 * in time.
 */
public class Tracker {

    /**
     * In milliseconds, as Timer.schedule takes it, so 10000 is ten seconds.
     */
    static final long TIMEOUT = 10000L;

    private static Tracker instance;
    private static Timer timer;
    private static boolean answered;

    private final AppActivity activity;

    public Tracker(AppActivity activity) {
        this.activity = activity;
        // Each new Tracker replaces the static instance, so only the newest activity is ever asked
        // again.
        instance = this;
    }

    public static synchronized void start() {
        stop();
        answered = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                askAgain();
            }
        }, TIMEOUT);
    }

    public static synchronized void stop() {
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    /**
     * The phone answered.
     */
    public static synchronized void track() {
        answered = true;
    }

    private static void askAgain() {
        AppActivity activity;
        synchronized (Tracker.class) {
            timer = null;
            // A tracker whose activity has been replaced, or one whose answer has arrived, does
            // nothing.
            if (answered || instance == null || instance.activity != AppActivity.getInstance())
                return;
            activity = instance.activity;
        }
        // loadContacts runs on the timer's thread rather than the UI thread, and outside the lock.
        activity.loadContacts();
    }
}
