package com.evsalix.xtremefit.iap;

/**
 * One item offered for sale, as listed by SkuListAdapter: its SKU and the title, description and
 * price shown to the user.
 */
public class SkuDetails {
	final String mSku;
	final String mTitle;
	final String mDescription;
	final String mPrice;

	public SkuDetails(String sku, String title, String description, String price) {
		mSku = sku;
		mTitle = title;
		mDescription = description;
		mPrice = price;
	}

	public String getSku() { return mSku; }
}
