// Stand-in for Google Play services: the wearable APIs.
package com.google.android.gms.wearable;

public class Wearable {
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
