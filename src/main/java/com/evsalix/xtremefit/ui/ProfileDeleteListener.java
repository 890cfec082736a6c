/*
 * Dialog click listener that passes the profile captured at construction to
 * ManageProfileFragment.deleteUserProfile. The which argument is not read, so any button it is
 * attached to triggers the delete.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;

import com.evsalix.xtremefit.provider.model.UserProfile;

class ProfileDeleteListener implements DialogInterface.OnClickListener {

    final ManageProfileFragment fragment;
    final UserProfile profile;
    
    ProfileDeleteListener(final ManageProfileFragment fragment, final UserProfile profile) {
        this.fragment = fragment;
        this.profile = profile;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteUserProfile(profile);
    }

} // class: ProfileDeleteListener
