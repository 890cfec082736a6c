/*
 * Forwards a popup-menu choice to the restore fragment, together with the list position and item
 * id captured when the menu was built for that row.
 */
package com.evsalix.xtremefit.ui;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class ProfileMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    private final long itemId;
    private final int itemPosition;
    private final ProfileRestoreFragment fragment;

    ProfileMenuClickListener(ProfileRestoreFragment fragment, int itemPosition, long itemId) {
        this.fragment = fragment;
        this.itemPosition = itemPosition;
        this.itemId = itemId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.fragment.executeMenuCommand(item, this.itemPosition, this.itemId);
        // Returning false tells PopupMenu the click was not consumed.
        return false;
    }
}
