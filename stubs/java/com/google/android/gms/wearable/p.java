// Stand-in for Google Play services: the wearable API token and its node API.
package com.google.android.gms.wearable;

public class p {
    /** the wearable API, given to the client builder */
    public static final Object f = new Object();
    public static final NodeApi c = Wearable.NodeApi;
}
