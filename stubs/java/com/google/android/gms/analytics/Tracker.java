// Stand-in for Google Analytics: the tracker. Nothing is sent over the network; each hit is logged
// and kept in hits, so a run can read what was sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    public static final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("analytics", trackingId + " " + hit);
        hits.add(hit);
    }
}
