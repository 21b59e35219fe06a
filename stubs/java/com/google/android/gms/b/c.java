// Stand-in for Google Analytics: the event hit builder.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class c {
    private final Map<String, String> hit = new HashMap<>();

    public c() {
        hit.put("type", "event");
    }

    /** setCategory */
    public c a(String category) {
        hit.put("category", category);
        return this;
    }

    /** setAction */
    public c b(String action) {
        hit.put("action", action);
        return this;
    }

    /** setLabel */
    public c c(String label) {
        hit.put("label", label);
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
