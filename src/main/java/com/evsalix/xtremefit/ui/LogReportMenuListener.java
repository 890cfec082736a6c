/*
 * Popup menu callback that forwards the chosen item to LogReportFragment.executeMenuCommand. It
 * also passes the list position and id captured when the menu was opened.
 */
package com.evsalix.xtremefit.ui;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class LogReportMenuListener implements PopupMenu.OnMenuItemClickListener {

    final LogReportFragment fragment;
    final int position;
    final long id;
    
    LogReportMenuListener(final LogReportFragment fragment, final int position, final long id) {
        this.fragment = fragment;
        this.position = position;
        this.id = id;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.executeMenuCommand(item, position, id);
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

} // class: LogReportMenuListener
