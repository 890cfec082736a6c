/*
 * Holds a UserProfileFragment's profile and cover ImageViews together with the fragment that owns
 * them.
 */
package com.evsalix.xtremefit.ui;

import android.widget.ImageView;

class ProfileViewHolder {
    final UserProfileFragment fragment;
    ImageView profileImage;
    ImageView coverImage;
    
    ProfileViewHolder(UserProfileFragment fragment) {
    	this.fragment = fragment;
    }
}
