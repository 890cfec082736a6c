/*
 * When the profile fragment's popup closes, this removes the fragment's popup handler and then
 * clears its popup window reference.
 */
package com.evsalix.xtremefit.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final UserProfileFragment fragment;

    PopupDismissListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.removePopupHandler();
        this.fragment.mPopupWindow = null;
    }
}
