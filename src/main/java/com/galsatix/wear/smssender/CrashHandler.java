/*
 * Replaces the default uncaught exception handler. On a crash it writes three preference entries
 * (the event name, the exception class and the top stack frame), then defers to the earlier
 * handler.
 */
package com.galsatix.wear.smssender;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores a crash as the pending event that the next start sends to the phone, then hands the crash
 * on to the handler that was there before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(AppActivity activity) {
        this.context = activity.getApplicationContext();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A new activity replaces the handler of the one before rather than stacking on it.
        this.previous = handler instanceof CrashHandler ? ((CrashHandler) handler).previous : handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The top frame is where the exception was thrown; an exception with an empty trace stores
        // "0" instead.
        StackTraceElement[] trace = e.getStackTrace();
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SettingEventToSend", "Crash");
        editor.putString("SettingEventToSendP1", e.getClass().getName());
        editor.putString("SettingEventToSendP2", trace.length > 0 ? trace[0].toString() : "0");
        // commit writes synchronously, so the entries reach storage before the earlier handler can
        // end the process, which apply might not manage.
        editor.commit();

        // With no earlier handler, nothing more happens here.
        if (previous != null)
            previous.uncaughtException(thread, e);
    }
}
