package com.billing.service.aidl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test-only control of the billing stand-in: serve it to the app as the host would, and, for a
 * test that needs a paying user, give the user a purchase. Nothing outside the tests can do this.
 */
public final class TestBilling {

    private TestBilling() {
    }

    /** Hands the stand-in's binder to the app's bindService; the user owns nothing. */
    public static void host(Application app) {
        BillingServiceStub.sOwned.clear();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingService.class),
                Robolectric.setupService(BillingService.class).onBind(null));
    }

    /** The user owns sku, bought at purchaseTimeMillis; the payload is the purchase's token. */
    public static void own(String sku, long purchaseTimeMillis, String payload) throws JSONException {
        BillingServiceStub.sOwned.add(new JSONObject().put("productId", sku)
                .put("purchaseTime", purchaseTimeMillis).put("purchaseState", 0)
                .put("developerPayload", payload).toString());
    }

    /** Back to no purchases. */
    public static void reset() {
        BillingServiceStub.sOwned.clear();
    }
}
