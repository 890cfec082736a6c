package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class GridViewItemClickListener implements AdapterView.OnItemClickListener {
    final GridViewFragment fragment;

    GridViewItemClickListener(GridViewFragment f) {
        this.fragment = f;
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long lastpos) {
        // The AdapterView is cast to ListView, so attaching this to any other AdapterView throws
        // ClassCastException. lastpos is the row id.
        fragment.onListItemClick((ListView) adapter, v, pos, lastpos);
    }
}
