/*
 * Applies the profile dialog's username and gender when its button is clicked. The fragment's
 * current profile is reused unless none exists or a different non-empty name was typed; in those
 * cases a fresh UserProfile is filled instead. Named profiles are synced through the fragment,
 * unnamed ones only update the screen, and the soft keyboard is hidden at the end.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.UIUtils;

class UserProfileSaveListener implements DialogInterface.OnClickListener {

    private final EditText usernameField;
    private final Spinner genderSpinner;
    private final FragmentActivity activity;
    private final UserProfileFragment fragment;

    UserProfileSaveListener(UserProfileFragment fragment, EditText usernameField, Spinner genderSpinner, FragmentActivity activity) {
        this.fragment = fragment;
        this.usernameField = usernameField;
        this.genderSpinner = genderSpinner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserProfile profile = this.fragment.mProfile;
        String username = this.usernameField.getText().toString();
        // The name check ignores case, so changing "Runner" to "runner" edits the same profile,
        // while an empty name keeps editing the current one.
        if (profile == null
                || (!TextUtils.isEmpty(username) && !username
                .equalsIgnoreCase(profile.username))) {
            profile = new UserProfile();
        }

        profile.username = username;
        profile.gender = this.genderSpinner
                .getSelectedItemPosition();

        if (!TextUtils.isEmpty(profile.username)) {
            // Whether userid is 0 is passed as the second flag, so a profile without an id is
            // synced differently from one that has an id.
            this.fragment.syncUserProfile(profile, profile.userid == 0,
                    true);
        } else {
            // An empty name is never synced, only shown. Because a null profile is replaced above,
            // profile is never null here.
            this.fragment.updateScreenProfile(profile);
        }

        UIUtils.hideSoftInput(this.activity,
                this.usernameField);
    }
}
