/*
 * STAND-IN for the billing service's AIDL stub (com.billing.service.aidl.BillingServiceStub), which
 * cannot be had here: no store can be reached and nothing can be paid. It is the binder the
 * stand-in BillingService hands out, and it answers in-process:
 *   - the details of the app's three items: xtremefit.monthly and xtremefit.yearly
 *     (subscriptions, "subs") and xtremefit.starter (one-time item, "inapp");
 *   - the purchases the user owns: none. The owned list starts empty and nothing in the app can
 *     fill it; only test code (in this package, among the tests) adds to it;
 *   - every purchase is refused (response 3, billing unavailable), so nothing is ever bought here;
 *   - a consume removes an owned purchase (response 8, item not owned, when there is none).
 */
package com.billing.service.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingServiceStub extends Binder implements IBillingService {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Item id, type, title, description, price. */
    static final String[][] ITEMS = {
            { "xtremefit.monthly", "subs", "Monthly subscription", "Library updates for one month", "$1.99" },
            { "xtremefit.yearly", "subs", "Yearly subscription", "Library updates for one year", "$14.99" },
            { "xtremefit.starter", "inapp", "Starter pack", "Library updates for twelve months", "$9.99" },
    };

    /** Purchase JSON strings the user owns. Empty: only test code adds to it. */
    static final List<String> sOwned = new ArrayList<String>();

    /** As an AIDL stub's asInterface: the interface of a binder, or null. */
    public static IBillingService asInterface(IBinder binder) {
        return (binder instanceof IBillingService) ? (IBillingService) binder : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static String typeOf(String sku) {
        for (String[] item : ITEMS) {
            if (item[0].equals(sku)) {
                return item[1];
            }
        }
        return null;
    }

    @Override
    public Bundle getSkuDetails(String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String[] item : ITEMS) {
                if (item[1].equals(type) && skus != null && skus.contains(item[0])) {
                    details.add(new JSONObject().put("productId", item[0]).put("type", item[1])
                            .put("title", item[2]).put("description", item[3]).put("price", item[4])
                            .toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getPurchases(String packageName, String type) {
        ArrayList<String> purchases = new ArrayList<String>();
        synchronized (sOwned) {
            for (String purchase : sOwned) {
                if (type.equals(typeOf(skuOf(purchase)))) {
                    purchases.add(purchase);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return answer;
    }

    /** Refuses every purchase: nothing can be paid here. */
    @Override
    public Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public int consumePurchase(String packageName, String sku) {
        synchronized (sOwned) {
            for (Iterator<String> it = sOwned.iterator(); it.hasNext();) {
                if (sku.equals(skuOf(it.next()))) {
                    it.remove();
                    return RESULT_OK;
                }
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    static String skuOf(String purchase) {
        try {
            return new JSONObject(purchase).getString("productId");
        } catch (JSONException e) {
            return null;
        }
    }
}
