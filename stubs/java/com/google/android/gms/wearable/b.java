// Stand-in for Google Play services: the data listener.
package com.google.android.gms.wearable;

public interface b {
    /** onDataChanged */
    void a(e dataEvents);
}
