// Stand-in for Google Play services: a message event (the node it went to, its path and bytes).
package com.google.android.gms.wearable;

public class MessageEvent {
    public final String node;
    private final String path;
    private final byte[] data;

    public MessageEvent(String node, String path, byte[] data) {
        this.node = node;
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + node + ", " + path + ", " + (data == null ? 0 : data.length) + " bytes}";
    }
}
