package com.evsalix.xtremefit.iap;

/**
 * One purchase of an item, as reported by the billing service.
 */
public class Purchase {
	final String mItemType;
	final String mSku;
	final long mPurchaseTime;
	final int mPurchaseState;
	final String mDeveloperPayload;

	/**
	 * @param itemType "subs" for a subscription, otherwise a one-time item.
	 * @param purchaseTime whole seconds since the epoch, the unit SubscribeInfo keeps in created;
	 *                     0 when unknown.
	 * @param purchaseState 0 = purchased, anything else = cancelled or refunded.
	 */
	public Purchase(String itemType, String sku, long purchaseTime, int purchaseState, String developerPayload) {
		mItemType = itemType;
		mSku = sku;
		mPurchaseTime = purchaseTime;
		mPurchaseState = purchaseState;
		mDeveloperPayload = developerPayload;
	}

	public String getItemType() { return mItemType; }
	public String getSku() { return mSku; }
	/** Whole seconds since the epoch, or 0. */
	public long getPurchaseTime() { return mPurchaseTime; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
}
