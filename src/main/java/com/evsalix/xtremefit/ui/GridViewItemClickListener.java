package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class GridViewItemClickListener implements AdapterView.OnItemClickListener {
    final GridViewFragment fragment;

    GridViewItemClickListener(GridViewFragment f) {
        this.fragment = f;
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // The AdapterView is the fragment's GridView. id is the row id.
        fragment.onListItemClick((GridView) adapter, v, pos, id);
    }
}
