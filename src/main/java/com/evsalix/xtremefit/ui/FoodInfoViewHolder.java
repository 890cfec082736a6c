/*
 * Holds a row's title TextView so that recycled rows skip findViewById.
 */
package com.evsalix.xtremefit.ui;

import android.widget.TextView;

class FoodInfoViewHolder {
	TextView titleView;
}
