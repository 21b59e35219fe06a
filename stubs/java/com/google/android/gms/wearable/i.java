// Stand-in for Google Play services: the message listener.
package com.google.android.gms.wearable;

public interface i {
    /** onMessageReceived */
    void a(k messageEvent);
}
