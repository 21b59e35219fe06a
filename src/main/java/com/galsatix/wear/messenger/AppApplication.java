/*
 * Sets up process-wide state when the app starts. onCreate keeps a weak static reference to
 * itself, builds an analytics Tracker from a resource tracking id, installs CrashHandler as the
 * default uncaught-exception handler and launches ServiceStarter on a new thread to bring up
 * MessengerService. The static event helpers reach the tracker through the running
 * MessengerService's application object, so nothing is sent while no service instance exists.
 * logException sends through StatusHelper instead of the tracker.
 */
package com.galsatix.wear.messenger;

import android.app.Application;
import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

public class AppApplication extends Application {
    /**
     * Raw weak reference, set in onCreate before ServiceStarter runs, which reads it through get()
     * and casts the result to Context.
     */
    static WeakReference instance = null;

    /**
     * Renders the full printed stack trace, including any cause chain, into a single string.
     */
    private static String stackTraceToString(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Sends an event whose category is the event name and whose action and label are both "0". If
     * MessengerService.getInstance() returns null, the event is dropped without notice.
     */
    public static void sendEvent(String event) {
        MessengerService service = MessengerService.getInstance();
        if (service != null)
            ((AppApplication) service.getApplication()).getTracker().send(
                    new HitBuilders.EventBuilder().setCategory(event).setAction("0").setLabel("0").build());
    }

    public static void sendEventParams(String event, String param, String value) {
        MessengerService service = MessengerService.getInstance();
        if (service != null)
            ((AppApplication) service.getApplication()).getTracker().send(
                    new HitBuilders.EventBuilder().setCategory(event).setAction(param).setLabel(value).build());
    }

    /**
     * Passes the exception's toString() as the parameter and the whole stack trace text as the
     * value.
     */
    public static void logException(Throwable ex, String event) {
        StatusHelper.logEventParam(event, ex.toString(), stackTraceToString(ex));
    }


    private Tracker tracker;

    /**
     * The tracker is null until onCreate assigns it.
     */
    synchronized Tracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (MainActivity.debug) Log.i(MainActivity.TAG, "AppApplication.onCreate");

        // Published before the starter thread is launched, because ServiceStarter.run dereferences
        // it at once.
        instance = new WeakReference(this);

        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        // CrashHandler records the handler that was installed before it, so crashes are still
        // passed on to that handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // Runs on its own thread because getInstanceOrStart can sleep for up to five seconds. It
        // could not see the new service from the main thread, where the service's onCreate also
        // has to run.
        new Thread(new ServiceStarter(this)).start();
    }


    @Override
    public void onTerminate() {
        if (MainActivity.debug) Log.i(MainActivity.TAG, "AppApplication.onTerminate");
        super.onTerminate();
    }
}
