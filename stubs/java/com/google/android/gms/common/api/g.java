// Stand-in for Google Play services: the API client's builder.
package com.google.android.gms.common.api;

import android.content.Context;

public class g {
    private final Context context;
    private h callbacks;

    public g(Context context) {
        this.context = context;
    }

    /** addApi */
    public g a(Object api) {
        return this;
    }

    /** addConnectionCallbacks */
    public g a(h callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    /** addOnConnectionFailedListener */
    public g a(i listener) {
        return this;
    }

    /** build */
    public f b() {
        return new f(context, callbacks);
    }
}
