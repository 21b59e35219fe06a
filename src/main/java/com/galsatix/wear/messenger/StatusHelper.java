/*
 * Passes status calls to the UI and to analytics: updateState hands a state to the running
 * MainActivity on its UI thread, the log methods forward to AppApplication, and the other entry
 * points do nothing or return fixed values.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

public class StatusHelper {

    /**
     * Every argument is ignored; the only effect is updateState(-1).
     */
    public static void nativeStart( String json, Object activity, String path, String app, String token ) {
        updateState( -1 );
    }

    public static void updateState( int state ) {
        if( MainActivity.debug )
            Log.i(MainActivity.TAG, "updateState1" );
        MainActivity instance = MainActivity.getInstance();
        // With no live MainActivity the state is dropped, not queued for later.
        if( instance != null ) {
            instance.runOnUiThread(new UpdateStateRunnable( instance, state ) );
        }
    }

    public static void setState( boolean manual, int state ) {
    }

    public static int getLastDays() {
        return -1;
    }

    public static void logEvent( String event ) {
        AppApplication.sendEvent( event );
    }

    public static void logEventParam( String event, String param, String value ) {
        AppApplication.sendEventParams( event, param, value );
    }

}
