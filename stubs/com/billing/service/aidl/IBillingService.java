/*
 * STAND-IN for the billing service's AIDL interface (the interface that
 * com.billing.service.aidl.BillingServiceStub.asInterface returns), which cannot be had here.
 * It holds only the calls the app makes. Every answer is a Bundle whose "RESPONSE_CODE" is 0 on
 * success, as billing services answer:
 *   getSkuDetails(package, type, {"ITEM_ID_LIST": skus}) -> "DETAILS_LIST": JSON strings
 *       {"productId","type","title","description","price"}
 *   getPurchases(package, type) -> "INAPP_PURCHASE_DATA_LIST": JSON strings
 *       {"productId","purchaseTime" (ms since the epoch),"purchaseState" (0 = purchased),
 *        "developerPayload"}
 *   getBuyIntent(package, sku, type, developerPayload) -> "BUY_INTENT": a PendingIntent whose
 *       activity result carries "INAPP_PURCHASE_DATA", one purchase JSON as above
 *   consumePurchase(package, sku) -> a response code
 */
package com.billing.service.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillingService extends IInterface {

    Bundle getSkuDetails(String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getPurchases(String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    int consumePurchase(String packageName, String sku) throws RemoteException;
}
