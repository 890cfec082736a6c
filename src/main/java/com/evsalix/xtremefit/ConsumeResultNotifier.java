/*
 * ConsumeTask posts this to its handler. It passes the first purchase and the first result to the
 * consume listener; results for any later purchases are not passed on.
 */
package com.evsalix.xtremefit;

import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Purchase;

import java.util.List;

class ConsumeResultNotifier implements Runnable {

    final ConsumeTask task;
    final List results;

    ConsumeResultNotifier(ConsumeTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        this.task.listener.onConsumeFinished((Purchase) this.task.purchases.get(0), (IabResult) this.results.get(0));
    }

}
