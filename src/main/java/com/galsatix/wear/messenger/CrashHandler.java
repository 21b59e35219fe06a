package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final AppApplication app;
    // The handler installed before this one, which ends the process.
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    CrashHandler(AppApplication app) {
        this.app = app;
    }

    /**
     * Logs locally, then reports under "uncaughtException" with the stack trace as the value, then
     * hands the crash on to the previous handler.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(MainActivity.TAG, "uncaughtException", ex);
        AppApplication.logException(ex, "uncaughtException");
        if (previous != null)
            previous.uncaughtException(thread, ex);
    }
}
