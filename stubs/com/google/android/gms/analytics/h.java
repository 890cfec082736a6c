/*
 * STAND-IN for Google Analytics' HitBuilders.EventBuilder, which cannot be had here: the app calls
 * it under the obfuscated name "h".
 *   a(String) ~ setCategory ("&ec"), b(String) ~ setAction ("&ea"), c(String) ~ setLabel ("&el")
 *   a()       ~ build(): an event hit, "&t" = "event" plus the values set
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class h {
    private final Map<String, String> mParams = new HashMap<String, String>();

    public h a(String category) {
        mParams.put("&ec", category);
        return this;
    }

    public h b(String action) {
        mParams.put("&ea", action);
        return this;
    }

    public h c(String label) {
        mParams.put("&el", label);
        return this;
    }

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>(mParams);
        hit.put("&t", "event");
        return hit;
    }
}
