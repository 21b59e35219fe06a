/*
 * Reacts to connectivity broadcasts. When the network-info extra reports CONNECTED, it makes sure
 * MessengerService is running and asks its XmppManager to reconnect with this context. A
 * no-connectivity flag is only logged; nothing is disconnected here.
 */
package com.galsatix.wear.messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(MainActivity.debug) Log.d(MainActivity.TAG, "Network connectivity change");
        if(intent.getExtras() != null) {
            NetworkInfo ni=(NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                if(MainActivity.debug) Log.d(MainActivity.TAG, "Network " + ni.getTypeName() + " connected");
                MessengerService service = MessengerService.getInstanceOrStart(context);
                // Null when the service could not be found after the start-and-poll attempt; the
                // reconnect is then skipped.
                if(service == null) return;
                service.getConnector().reconnect(context);
            }
        }
        // Checked independently of the branch above; it only produces a debug log.
        if(intent.getExtras()!=null && intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            if(MainActivity.debug) Log.d(MainActivity.TAG, "There's no network connectivity");
        }
    }
}
