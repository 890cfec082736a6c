package com.evsalix.xtremefit.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A fragment showing a GridView, as ListFragment does for a list: item clicks go to
 * onListItemClick, and the grid is offered focus once its view is created.
 */
public class GridViewFragment extends Fragment {
	final Handler mHandler = new Handler();
	final Runnable mRequestFocus = new GridViewFocusRunnable(this);
	GridView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new GridView(getActivity());
		mList.setOnItemClickListener(new GridViewItemClickListener(this));
		mHandler.post(mRequestFocus);
		return mList;
	}

	@Override
	public void onDestroyView() {
		mHandler.removeCallbacks(mRequestFocus);
		mList = null;
		super.onDestroyView();
	}

	/**
	 * Called when an item of the grid is clicked; subclasses override it.
	 */
	public void onListItemClick(GridView grid, View v, int position, long id) {
	}
}
