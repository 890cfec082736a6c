/*
 * STAND-IN for Google Analytics' HitBuilders.ScreenViewBuilder, which cannot be had here: the app
 * calls it under the obfuscated name "g". a() ~ build(): a screen-view hit, {"&t": "screenview"}.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}
