// Stand-in for Google Play services: the wearable listener service. Play services would bind it
// and call these; here a test or start example calls them directly.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class t extends Service implements b, i {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** onDataChanged */
    public void a(e dataEvents) {
    }

    /** onMessageReceived */
    public void a(k messageEvent) {
    }

    /** onPeerConnected */
    public void a(l peer) {
    }

    /** onPeerDisconnected */
    public void b(l peer) {
    }
}
