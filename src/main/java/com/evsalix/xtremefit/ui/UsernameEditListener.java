/*
 * Applies a username typed in a dialog to a profile held by ManageProfileFragment, refreshes the
 * screen, and hides the soft keyboard.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.UIUtils;

class UsernameEditListener implements DialogInterface.OnClickListener {

    final ManageProfileFragment fragment;
    final EditText input;
    final UserProfile profile;
    final FragmentActivity activity;
    
    UsernameEditListener(final ManageProfileFragment fragment, final EditText input,
            final UserProfile profile, final FragmentActivity activity) {
        this.fragment = fragment;
        this.input = input;
        this.profile = profile;
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String username = input.getText().toString();
        // The name changes only when the text is not empty and differs ignoring case, so changing
        // sam to Sam leaves the profile as it was. The change goes to the in-memory profile and
        // the screen only; nothing is saved here.
        if (!TextUtils.isEmpty(username) && !username.equalsIgnoreCase(profile.username)) {
            profile.username = username;
            fragment.updateScreenProfile(profile);
        }
        // The keyboard is hidden in every case, including when the name is unchanged.
        UIUtils.hideSoftInput(activity, input);
    }

} // class: UsernameEditListener
