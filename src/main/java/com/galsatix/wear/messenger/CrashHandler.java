package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final AppApplication app;

    CrashHandler(AppApplication app) {
        this.app = app;
    }

    /**
     * Logs locally, then reports under "uncaughtException" with the stack trace as the value.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(MainActivity.TAG, "uncaughtException", ex);
        AppApplication.logException(ex, "uncaughtException");
    }
}
