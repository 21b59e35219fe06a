// Stand-in for Google Play services: a node of the wearable network.
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
