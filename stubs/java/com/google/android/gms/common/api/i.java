// Stand-in for Google Play services: the listener for a failed connection.
package com.google.android.gms.common.api;

public interface i {
    /** onConnectionFailed */
    void a(com.google.android.gms.common.a_2 result);
}
