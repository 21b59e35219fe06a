// Stand-in for Google Play services: the wearable APIs and the API token given to the client
// builder.
package com.google.android.gms.wearable;

public class Wearable {
    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
