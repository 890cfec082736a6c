package com.evsalix.xtremefit.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evsalix.xtremefit.XtremeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;

/** Analytics events reach the tracker while tracker_optin is on; the opt-out stops them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOptOutTest {

    private final XtremeApplication app = (XtremeApplication) RuntimeEnvironment.getApplication();

    /** The event task logs this line once it has handed the event on without an error. */
    private static boolean sent(String label) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsUtils")) {
            if (item.msg.startsWith("Analytics trackEvent: ") && item.msg.endsWith(" / " + label + " / 0")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void optOutStopsEvents() throws Exception {
        // The singleton outlives Robolectric's per-test application; point it at this one.
        AnalyticsUtils.sAppContext = new WeakReference<Context>(app);

        AnalyticsUtils.getInstance(null).trackEvent("Activity", "Viewed", "Tutorial", 0);
        for (int i = 0; i < 500 && !sent("Tutorial"); i++) {
            Thread.sleep(10);
        }
        assertTrue(sent("Tutorial"));

        app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("tracker_optin", false).commit();
        app.reloadConfig();
        AnalyticsUtils.getInstance(null).trackEvent("Activity", "Shared", "Export", 0);
        Thread.sleep(200);
        assertFalse(sent("Export"));

        // opting in again resumes them
        app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("tracker_optin", true).commit();
        app.reloadConfig();
        AnalyticsUtils.getInstance(null).trackEvent("Activity", "Restored", "Restore", 0);
        for (int i = 0; i < 500 && !sent("Restore"); i++) {
            Thread.sleep(10);
        }
        assertTrue(sent("Restore"));
    }
}
