/*
 * STAND-IN for the billing service, which cannot be had here. Bound with the action
 * com.billing.service.aidl.BIND, it hands out a BillingServiceStub: the items' details, no
 * purchases, every purchase refused.
 */
package com.billing.service.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new BillingServiceStub();
    }
}
