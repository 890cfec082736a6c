/*
 * Holds one SKU row's title, description and price views, stored as the row tag by SkuListAdapter.
 */
package com.evsalix.xtremefit.iap;

import android.widget.TextView;

class SkuViewHolder {
    TextView titleView;
    TextView descriptionView;
    TextView priceView;
    final SkuListAdapter adapter;

    SkuViewHolder(SkuListAdapter adapter) {
        this.adapter = adapter; // not used yet
    }
}
