// Stand-in for Google Play services: a peer node that connected or disconnected.
package com.google.android.gms.wearable;

public class l extends Node {
    public l(String id) {
        super(id);
    }
}
