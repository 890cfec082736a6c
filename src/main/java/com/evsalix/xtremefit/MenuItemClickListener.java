/*
 * Popup menu listener tied to one list row. It forwards the chosen item, with that row's position
 * and id, to DownloaderActivity.executeMenuCommand and returns false.
 */
package com.evsalix.xtremefit;

import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;

class MenuItemClickListener implements OnMenuItemClickListener {

    final DownloaderActivity activity;
    final int position;
    final long itemId;

    MenuItemClickListener(DownloaderActivity activity, int position, long itemId) {
        this.activity = activity;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.executeMenuCommand(item, position, itemId);
        return false;
    }

}
