/*
 * Reacts to an inventory query for XtremeActivity. A null or failed result shows an
 * unknown-inventory error dialog, and a successful one opens the purchase dialog with the returned
 * inventory.
 */
package com.evsalix.xtremefit;

import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Inventory;
import com.evsalix.xtremefit.util.UIUtils;

class InventoryFinishedListener implements IAPClientFragment.QueryInventoryFinishedListener {

    final XtremeActivity activity;

    InventoryFinishedListener(XtremeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if ((result == null) || !result.isSuccess()) {
            UIUtils.showViewDialog(activity, R.string.title_error_dialog, R.string.message_inventory_unknown, null,
                    R.string.action_close, null, 0, null);
        }
        else {
            this.activity.showPurchaseDialog(inventory);
        }
    }

}
