// Stand-in for Google Play services: a message event (the node it went to, its path and bytes).
package com.google.android.gms.wearable;

public class k {
    public final String node;
    private final String path;
    private final byte[] data;

    public k(String node, String path, byte[] data) {
        this.node = node;
        this.path = path;
        this.data = data;
    }

    /** getPath */
    public String a() {
        return path;
    }

    /** getData */
    public byte[] b() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + node + ", " + path + ", " + (data == null ? 0 : data.length) + " bytes}";
    }
}
