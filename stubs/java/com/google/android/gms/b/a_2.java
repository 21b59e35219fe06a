// Stand-in for Google Analytics: the analytics entry point that makes trackers.
package com.google.android.gms.b;

import android.content.Context;

public class a_2 {
    private static a_2 instance;

    /** getInstance */
    public static synchronized a_2 a(Context context) {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** newTracker */
    public f a(String trackingId) {
        return new f(trackingId);
    }
}
