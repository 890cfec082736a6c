/*
 * STAND-IN for a Google Analytics tracker (com.google.android.gms.analytics.Tracker), which cannot
 * be had here: the app calls it under the obfuscated name "s". It sends nothing anywhere; every
 * hit it is sent is added to HITS, so a test can see what arrived.
 *   b(String) ~ setScreenName(String); later hits carry it as "&cd"
 *   a(Map)    ~ send(Map<String,String>)
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class s {
    /** Every hit sent to any tracker, oldest first. */
    public static final List<Map<String, String>> HITS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private String mScreenName;

    public void b(String screenName) {
        mScreenName = screenName;
    }

    public void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (mScreenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", mScreenName);
        }
        HITS.add(hit);
    }
}
