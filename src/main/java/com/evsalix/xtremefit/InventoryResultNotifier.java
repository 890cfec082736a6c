/*
 * Carries one inventory query's result and inventory to the query task's listener.
 * InventoryQueryTask posts it to a handler, so the callback runs on that handler's thread.
 */
package com.evsalix.xtremefit;

import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Inventory;

class InventoryResultNotifier implements Runnable {

    final InventoryQueryTask task;
    final IabResult result;
    final Inventory inventory;

    InventoryResultNotifier(InventoryQueryTask task, IabResult result, Inventory inventory) {
        this.task = task;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        this.task.listener.onQueryInventoryFinished(this.result, this.inventory);
    }

}
