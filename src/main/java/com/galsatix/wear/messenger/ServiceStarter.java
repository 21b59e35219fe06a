/*
 * Runnable that AppApplication.onCreate runs on a new thread, so that the start-and-poll in
 * getInstanceOrStart happens off the main thread.
 */
package com.galsatix.wear.messenger;

import android.content.Context;
import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

class ServiceStarter implements Runnable {
    final AppApplication app;

    ServiceStarter(AppApplication app) {
        this.app = app;
    }

    public void run() {
        if(MainActivity.debug) Log.i(MainActivity.TAG, "AppApplication.startService");
        // AppApplication.instance is set before this thread starts, so get() returns the
        // application unless it has been collected.
        MessengerService service = MessengerService.getInstanceOrStart((Context) AppApplication.instance.get());
        if(MainActivity.debug) Log.i(MainActivity.TAG, "AppApplication.StartService.end");
        // A failed start is only logged; nothing retries it.
        if(service == null) {
            Log.w(MainActivity.TAG, "failed start MessengerService");
        }
    }
}
