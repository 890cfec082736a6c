/*
 * Links the billing service binding to IAPClientFragment. On connect, it stores the service
 * interface in the static sService and lets the fragment finish its setup. On disconnect, it
 * clears sService and mSetupComplete, and the async IAP tasks check sService before posting
 * results.
 */
package com.evsalix.xtremefit;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class IabServiceConnection implements ServiceConnection {

    final IAPClientFragment fragment;

    IabServiceConnection(IAPClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IAPClientFragment.sService = com.billing.service.aidl.BillingServiceStub.asInterface(iBinder);
        fragment.initConnection();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        IAPClientFragment.sService = null;
        fragment.mSetupComplete = false;
    }

}
