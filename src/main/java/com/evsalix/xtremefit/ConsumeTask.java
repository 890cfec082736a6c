/*
 * Consumes each purchase through the IAP fragment in the background and collects one IabResult per
 * purchase, in the same order. It then posts the results to the given handler, where
 * ConsumeResultNotifier delivers them to the listener.
 */
package com.evsalix.xtremefit;

import android.os.Handler;

import com.evsalix.xtremefit.iap.IabException;
import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConsumeTask implements Runnable {

    final IAPClientFragment fragment;
    final List purchases;
    final IAPClientFragment.OnConsumeFinishedListener listener;
    final Handler handler;

    ConsumeTask(IAPClientFragment fragment, List purchases, IAPClientFragment.OnConsumeFinishedListener listener, Handler handler) {
        this.fragment = fragment;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        List results = new ArrayList();
        Iterator iterator = this.purchases.iterator();
        while (iterator.hasNext()) {
            Purchase purchase = (Purchase) iterator.next();
            try {
                this.fragment.consume(purchase);
                // Response code 0 marks success. A thrown IabException adds its own result
                // instead, so each purchase still gets exactly one entry.
                results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
            } catch (IabException ex) {
                results.add(ex.getResult());
            } finally {
                // flagEndAsync runs after every purchase, whether it succeeded or failed, and once
                // more after the loop, so it is also called for an empty list.
                this.fragment.flagEndAsync();
            }
        }
        this.fragment.flagEndAsync();

        // Results are dropped if no listener was given or if sService is null, which
        // IabServiceConnection sets on disconnect.
        if ((IAPClientFragment.sService != null) && (this.listener != null)) {
            this.handler.post(new ConsumeResultNotifier(this, results));
        }
    }

}
