/*
 * Checks the in-app purchase path end to end. TestBilling hosts the billing service for the
 * application, and a headless IAPClientFragment is attached to a bare FragmentActivity. Each test
 * runs the inventory query, then inspects the returned Inventory and the subscription time the
 * application works out from what was stored. setUp and tearDown bracket every test so that an
 * owned item does not leak into the next one. query blocks on the callback by polling the main
 * looper, and remainingFromStorage clears the cached subscription so that the value is re-read
 * from storage.
 */
package com.evsalix.xtremefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.billing.service.aidl.TestBilling;
import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Inventory;
import com.evsalix.xtremefit.iap.SkuDetails;
import com.evsalix.xtremefit.iap.SkuListAdapter;
import com.evsalix.xtremefit.iap.SubscribeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J22: the purchase query through IAPClientFragment and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Milliseconds in a day, 86 400 000, typed long through 24L so that 30 * DAY_MS below is
     * computed in long.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final XtremeApplication app = (XtremeApplication) RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private IAPClientFragment client;
    private IabResult result;
    private Inventory inventory;

    @Before
    public void setUp() {
        TestBilling.host(app);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        client = new IAPClientFragment();
        // commitNow attaches the headless fragment synchronously, so it is already added when the
        // looper is idled next.
        activity.getSupportFragmentManager().beginTransaction().add(client, IAPClientFragment.FRAGMENT_TAG).commitNow();
        // the billing service connects
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Drops what TestBilling owns, the same call the yearly test uses to make the store stop
        // listing its item.
        TestBilling.reset();
    }

    /** The query the purchase command runs; waits for its result on the UI thread. */
    private void query() throws InterruptedException {
        // Cleared first so that the loop below waits for this query's result and not one left by
        // an earlier call.
        result = null;
        client.queryInventoryAsync(new IAPClientFragment.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult r, Inventory inv) {
                result = r;
                inventory = inv;
            }
        });
        // Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper
        // each time so that a result posted to the UI thread is delivered; if none arrives, result
        // stays null and the next line throws a NullPointerException.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(result.isSuccess());
    }

    private int remainingFromStorage() {
        // Clearing the cached subscription makes getSubscribeTimeRemaining rebuild it from
        // storage, which shows whether the query persisted its outcome.
        app.mSubscribe = null;
        return app.getSubscribeTimeRemaining();
    }

    @Test
    public void unpaidQueryListsTheItemsAndNothingIsBought() throws Exception {
        query();
        assertTrue(inventory.getAllPurchases().isEmpty());
        List<String> skus = new ArrayList<String>();
        for (SkuDetails details : inventory.getAllSkuDetails()) {
            skus.add(details.getSku());
        }
        // The comparison depends on order, so the same items returned in another order fail the
        // test.
        assertEquals(Arrays.asList(SubscribeInfo.XTREME_MONTH, SubscribeInfo.XTREME_YEARLY,
                SubscribeInfo.XTREME_STARTER), skus);

        // Position 1 is the yearly item, given the order asserted above; the FrameLayout parent
        // lets the row inflate with layout params.
        View row = new SkuListAdapter(inventory.getAllSkuDetails(), R.layout.purchase_layout)
                .getView(1, null, new FrameLayout(activity));
        assertEquals("Yearly subscription", ((TextView) row.findViewById(R.id.title_view)).getText().toString());
        assertEquals("$14.99", ((TextView) row.findViewById(R.id.price_view)).getText().toString());

        // the store refuses the purchase and says so
        assertFalse(client.launchPurchaseFlow(SubscribeInfo.XTREME_YEARLY).isSuccess());
        assertNotNull(ShadowDialog.getLatestDialog());
        // A result of zero or less means unpaid, and a refused purchase must also leave the stored
        // subscription list empty.
        assertTrue(remainingFromStorage() <= 0);
        assertTrue(AppStorage.readSubscription(app, null).subs.isEmpty());
    }

    @Test
    public void paidYearlyCountsUntilTheStoreNoLongerListsIt() throws Exception {
        // Yearly item bought 30 days ago; 365 less 30 is 335, and the window of 334 to 336 allows
        // for rounding and the clock moving between calls.
        TestBilling.own(SubscribeInfo.XTREME_YEARLY, System.currentTimeMillis() - 30 * DAY_MS, "token");
        query();
        assertEquals(1, inventory.getAllPurchases().size());
        int days = remainingFromStorage();
        assertTrue("days " + days, days >= 334 && days <= 336);

        // Once the store stops listing the item, a fresh query must withdraw the stored
        // subscription.
        TestBilling.reset();
        query();
        assertTrue(remainingFromStorage() <= 0);
    }
}
