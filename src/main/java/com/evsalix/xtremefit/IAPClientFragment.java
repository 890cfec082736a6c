package com.evsalix.xtremefit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;

import com.billing.service.aidl.IBillingService;
import com.evsalix.xtremefit.iap.IabException;
import com.evsalix.xtremefit.iap.IabResult;
import com.evsalix.xtremefit.iap.Inventory;
import com.evsalix.xtremefit.iap.Purchase;
import com.evsalix.xtremefit.iap.SkuDetails;
import com.evsalix.xtremefit.iap.SubscribeInfo;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Headless, retained fragment that talks to the billing service. It binds the service, queries the
 * items for sale and the user's purchases on a worker thread (results come back on the UI thread),
 * and starts purchases. Every purchase the service reports is recorded with
 * XtremeApplication.addPurchases, which is where the paid check reads from.
 */
public class IAPClientFragment extends Fragment {
	public static final String FRAGMENT_TAG = "iapClient";

	private static final String LOG_TAG = "IAPClient";
	// Binds the billing service served from the app's own package.
	private static final String BILLING_ACTION = "com.billing.service.aidl.BIND";
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String ITEM_TYPE_SUBS = "subs";
	// Service response 3: billing unavailable. The other two are this client's own errors.
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int ERROR_REMOTE = -1001;
	private static final int ERROR_BAD_RESPONSE = -1002;

	// The items the app sells.
	static final List<String> PRODUCT_SKUS = Arrays.asList(SubscribeInfo.XTREME_STARTER);
	static final List<String> SUBSCRIPTION_SKUS = Arrays.asList(SubscribeInfo.XTREME_MONTH,
			SubscribeInfo.XTREME_YEARLY);

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The bound billing service; null while it is not connected. */
	static IBillingService sService = null;

	boolean mSetupComplete = false;
	volatile boolean mAsyncInProgress = false;
	// Item type of the purchase waiting for its activity result.
	String mPurchaseType = ITEM_TYPE_SUBS;
	String mPackageName;
	Context mAppContext;
	IabServiceConnection mServiceConnection;
	final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		mAppContext = getActivity().getApplicationContext();
		mPackageName = mAppContext.getPackageName();
		mServiceConnection = new IabServiceConnection(this);
		Intent serviceIntent = new Intent(BILLING_ACTION).setPackage(mPackageName);
		mAppContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		mAppContext.unbindService(mServiceConnection);
		sService = null;
		mSetupComplete = false;
		super.onDestroy();
	}

	/** Called by IabServiceConnection once sService holds the connected service. */
	void initConnection() {
		mSetupComplete = (sService != null);
	}

	void flagEndAsync() {
		mAsyncInProgress = false;
	}

	/**
	 * Queries the app's items and the user's purchases on a worker thread, records the purchases
	 * and hands the inventory to the listener on the UI thread. Without a service the listener gets
	 * a failed result at once; while another operation runs the call is ignored.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		if (!mSetupComplete) {
			listener.onQueryInventoryFinished(new IabResult(RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable"), null);
			return;
		}
		if (mAsyncInProgress) {
			return;
		}
		mAsyncInProgress = true;
		new Thread(new InventoryQueryTask(this, true, PRODUCT_SKUS, SUBSCRIPTION_SKUS, listener,
				mHandler)).start();
	}

	/** Consumes the purchases in order on a worker thread; see ConsumeTask. */
	public void consumeAsync(List<Purchase> purchases, OnConsumeFinishedListener listener) {
		if (!mSetupComplete || mAsyncInProgress) {
			return;
		}
		mAsyncInProgress = true;
		new Thread(new ConsumeTask(this, purchases, listener, mHandler)).start();
	}

	/**
	 * The user's purchases and the details of the given items. With autoRefresh the purchases
	 * found replace the stored ones (addPurchases; none found clears them).
	 */
	Inventory queryInventory(boolean autoRefresh, List<String> productSkus, List<String> subscriptionSkus)
			throws IabException {
		IBillingService service = sService;
		if (service == null) {
			throw new IabException(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
		}
		Inventory inventory = new Inventory();
		try {
			queryPurchases(service, inventory, ITEM_TYPE_SUBS);
			queryPurchases(service, inventory, ITEM_TYPE_INAPP);
			querySkuDetails(service, inventory, ITEM_TYPE_SUBS, subscriptionSkus);
			querySkuDetails(service, inventory, ITEM_TYPE_INAPP, productSkus);
		} catch (RemoteException e) {
			throw new IabException(ERROR_REMOTE, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(ERROR_BAD_RESPONSE, "Bad response while refreshing inventory.", e);
		}
		if (autoRefresh) {
			XtremeApplication.getInstance().addPurchases(inventory.getAllPurchases());
		}
		return inventory;
	}

	private void queryPurchases(IBillingService service, Inventory inventory, String itemType)
			throws RemoteException, JSONException, IabException {
		Bundle answer = service.getPurchases(mPackageName, itemType);
		int response = answer.getInt("RESPONSE_CODE");
		if (response != 0) {
			throw new IabException(response, "Error querying owned items of type " + itemType);
		}
		for (String data : answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
			inventory.addPurchase(toPurchase(itemType, data));
		}
	}

	private void querySkuDetails(IBillingService service, Inventory inventory, String itemType,
			List<String> skus) throws RemoteException, JSONException, IabException {
		if (skus == null || skus.isEmpty()) {
			return;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle answer = service.getSkuDetails(mPackageName, itemType, query);
		int response = answer.getInt("RESPONSE_CODE");
		if (response != 0) {
			throw new IabException(response, "Error querying details of type " + itemType);
		}
		for (String data : answer.getStringArrayList("DETAILS_LIST")) {
			JSONObject details = new JSONObject(data);
			inventory.addSkuDetails(new SkuDetails(details.getString("productId"),
					details.optString("title"), details.optString("description"), details.optString("price")));
		}
	}

	/** The service counts milliseconds; Purchase and SubscribeInfo count seconds. */
	static Purchase toPurchase(String itemType, String data) throws JSONException {
		JSONObject purchase = new JSONObject(data);
		return new Purchase(itemType, purchase.getString("productId"),
				purchase.optLong("purchaseTime") / 1000, purchase.optInt("purchaseState"),
				purchase.optString("developerPayload"));
	}

	void consume(Purchase purchase) throws IabException {
		IBillingService service = sService;
		if (service == null) {
			throw new IabException(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
		}
		try {
			int response = service.consumePurchase(mPackageName, purchase.getSku());
			if (response != 0) {
				throw new IabException(response, "Error consuming sku " + purchase.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(ERROR_REMOTE, "Remote exception while consuming sku " + purchase.getSku(), e);
		}
	}

	/**
	 * Asks the billing service to buy sku. A refusal is shown to the user; a purchase made comes
	 * back in onActivityResult. The random developer payload becomes the subscription's token.
	 */
	public IabResult launchPurchaseFlow(String sku) {
		IabResult result;
		String itemType = PRODUCT_SKUS.contains(sku) ? ITEM_TYPE_INAPP : ITEM_TYPE_SUBS;
		try {
			IBillingService service = sService;
			if (service == null) {
				throw new IabException(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
			}
			Bundle answer = service.getBuyIntent(mPackageName, sku, itemType, UUID.randomUUID().toString());
			int response = answer.getInt("RESPONSE_CODE");
			if (response != 0) {
				throw new IabException(response, "Unable to buy item " + sku);
			}
			PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
			mPurchaseType = itemType;
			startIntentSenderForResult(buyIntent.getIntentSender(), Constants.IAP_PURCHASE_REQUESTCODE,
					new Intent(), 0, 0, 0, null);
			result = new IabResult(0, "Purchase started for " + sku);
		} catch (IabException e) {
			result = e.getResult();
		} catch (RemoteException | IntentSender.SendIntentException e) {
			result = new IabResult(ERROR_REMOTE, "Unable to start the purchase of " + sku);
		}
		if (!result.isSuccess()) {
			LogUtils.LOGE(LOG_TAG, result.getMessage());
			UIUtils.showViewDialog(getActivity(), R.string.title_error_dialog, R.string.message_purchase_failed,
					null, R.string.action_close, null, 0, null);
		}
		return result;
	}

	/** Records the purchase the billing service made. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != Constants.IAP_PURCHASE_REQUESTCODE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		String purchaseData = (data != null) ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
		if (resultCode == Activity.RESULT_OK && purchaseData != null) {
			try {
				XtremeApplication.getInstance().addPurchases(
						Collections.singletonList(toPurchase(mPurchaseType, purchaseData)));
			} catch (JSONException e) {
				LogUtils.LOGE(LOG_TAG, "Bad purchase data: " + e.getMessage());
			}
		}
	}
}
