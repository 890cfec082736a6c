/*
 * Holds the avatar image, name text and detail text views of one list item.
 */
package com.evsalix.xtremefit.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView detailView;
}
