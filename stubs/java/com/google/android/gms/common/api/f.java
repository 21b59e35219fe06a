// Stand-in for Google Play services: the API client. Connecting reports to the connection
// callbacks at once; there is no Play services process behind it.
package com.google.android.gms.common.api;

import android.content.Context;

public class f {
    final Context context;
    final h callbacks;
    private boolean connected;

    f(Context context, h callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** connect */
    public void a() {
        connected = true;
        if (callbacks != null) callbacks.a_(null);
    }

    /** disconnect */
    public void b() {
        connected = false;
    }

    /** isConnected */
    public boolean c() {
        return connected;
    }
}
