// Stand-in for Google Play services: the wearable listener service. Play services would bind it
// and call these; here a test or start example calls them directly.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service implements DataApi.DataListener, MessageApi.MessageListener {
    @Override
    public IBinder onBind(Intent intent) {
        // This returns null, while the real service returns a binder that Play services binds to.
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
