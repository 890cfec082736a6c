/*
 * Caches the left and right ImageView of a two-image gallery row.
 */
package com.evsalix.xtremefit.ui;

import android.widget.ImageView;

class GalleryImageHolder {
	ImageView imageLeft;
	ImageView imageRight;
}
