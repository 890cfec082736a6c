/*
 * Queries the IAP fragment in the background for product and subscription inventory. It then posts
 * the outcome to the given handler, where InventoryResultNotifier calls the listener.
 */
package com.evsalix.xtremefit;

import android.os.Handler;

import com.evsalix.xtremefit.iap.IabException;
import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Inventory;

import java.util.List;

class InventoryQueryTask implements Runnable {

    final IAPClientFragment fragment;
    final List productSkus;
    final List subscriptionSkus;
    final boolean autoRefresh;
    final IAPClientFragment.QueryInventoryFinishedListener listener;
    final Handler handler;

    InventoryQueryTask(IAPClientFragment fragment, boolean autoRefresh, List productSkus, List subscriptionSkus,
                       IAPClientFragment.QueryInventoryFinishedListener listener, Handler handler) {
        this.fragment = fragment;
        this.autoRefresh = autoRefresh;
        this.productSkus = productSkus;
        this.subscriptionSkus = subscriptionSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The result starts as a success. An IabException replaces it with the exception's result
        // and leaves the inventory null.
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = fragment.queryInventory(autoRefresh, productSkus, subscriptionSkus);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        // Because the exception is caught above, flagEndAsync runs whether or not the query
        // failed.
        fragment.flagEndAsync();

        // The outcome is dropped if no listener was given or if the billing service has
        // disconnected, since IabServiceConnection nulls sService.
        if ((IAPClientFragment.sService != null) && (this.listener != null)) {
            this.handler.post(new InventoryResultNotifier(this, result, inv));
        }
    }

}
