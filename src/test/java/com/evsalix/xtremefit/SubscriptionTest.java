/*
 * Tests how purchases handed to addPurchases become the day count returned by
 * getSubscribeTimeRemaining, with a reload from storage before each check. monthly builds a
 * subscription purchase dated a given number of days back, with a given state.
 */
package com.evsalix.xtremefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsalix.xtremefit.iap.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The paid check: XtremeApplication.addPurchases and getSubscribeTimeRemaining over subscribe.dat. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Seconds in a day, because the Purchase time here is built from currentTimeMillis divided by
     * 1000.
     */
    private static final long DAY = 24 * 60 * 60;

    private final XtremeApplication app = (XtremeApplication) RuntimeEnvironment.getApplication();

    private static Purchase monthly(long daysAgo, int state) {
        long seconds = System.currentTimeMillis() / 1000 - daysAgo * DAY;
        return new Purchase("subs", "xtremefit.monthly", seconds, state, "payload");
    }

    /** Forgets the in-memory subscription so the next check reads subscribe.dat again. */
    private int remainingFromStorage() {
        app.mSubscribe = null;
        return app.getSubscribeTimeRemaining();
    }

    @Test
    public void noPurchaseIsUnpaid() {
        assertTrue(app.getSubscribeTimeRemaining() <= 0);
    }

    @Test
    public void activeMonthlyPurchaseCountsAndIsStored() {
        app.addPurchases(Arrays.asList(monthly(10, 0)));
        int days = remainingFromStorage();
        // Bought 10 days ago, so about 20 days should remain; the window of 20 to 21 leaves room
        // for the period's length and for rounding.
        assertTrue("days " + days, days >= 20 && days <= 21);
    }

    @Test
    public void expiredPurchaseDoesNotCount() {
        app.addPurchases(Arrays.asList(monthly(40, 0)));
        // Forty days back lies beyond the monthly period, and the count must be exactly zero, not
        // negative.
        assertEquals(0, remainingFromStorage());
    }

    @Test
    public void cancelledPurchaseIsRemoved() {
        app.addPurchases(Arrays.asList(monthly(1, 0)));
        // The same item again with state 1 removes the active purchase; the expected -1 tells this
        // apart from the 0 of an expired purchase.
        app.addPurchases(Arrays.asList(monthly(1, 1)));
        assertEquals(-1, remainingFromStorage());
    }
}
