/*
 * Ties a popup menu to one exercise row. The list position and row id captured at construction are
 * passed, along with the clicked menu item, to the fragment's executeMenuCommand.
 */
package com.evsalix.xtremefit.ui;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class ExerciseMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ExercisesFragment fragment;
    final int position;
    final long id;

    ExerciseMenuItemClickListener(ExercisesFragment f, int pos, long id) {
        this.fragment = f;
        this.position = pos;
        this.id = id;
    }

    /** (non-Javadoc)
     * @see android.support.v7.widget.PopupMenu.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.executeMenuCommand(item, position, id);
        // Returning false tells PopupMenu that the click was not consumed.
        return false;
    }
}
