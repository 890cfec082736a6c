/*
 * Shows an exercise details view and tracks which exercise to show ("param") and the last
 * ViewPager page shown. Saved state overrides the fragment arguments. Each resume posts a
 * RefreshAdapterTask through mHandler. Destroying the view detaches the observer and adapter,
 * closes a cursor adapter's cursor and drops any pending handler work.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evsalix.xtremefit.R;

public class ExerciseDetailsFragment extends Fragment
{
	static final int HANDLER_RELOAD = 1;

	private static final String PROP_LASTINDEX = "last_view";

	/**
	 * Exercise id taken from the "param" argument, or from saved state when that exists; it stays
	 * 0 if neither is present.
	 */
	long mViewArg = 0;
	/**
	 * Index of the ViewPager page last shown, captured in onSaveInstanceState.
	 */
	int mLastIndex = 0;
	BaseAdapter mAdapter = null;
	DataSetObserver mDataSetObserver = new ExerciseDetailsObserver(this);

	@SuppressLint("HandlerLeak")
	Handler mHandler = new ExerciseDetailsHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();

		if (args != null) {
			mViewArg = args.getLong("param");
		}
		// The page index is restored only alongside "param", because onSaveInstanceState writes
		// both keys together and only while a view exists.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("param")) {
				mViewArg = savedInstanceState.getLong("param");
				mLastIndex = savedInstanceState.getInt(PROP_LASTINDEX);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.xfitctl_exerciseview, container, false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		releaseAdapter(true);
		// Removes posted refresh tasks so that none runs after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		reloadListView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		View view = getView();

		// Nothing is saved when the view is gone, so a later restore falls back to the arguments
		// with page 0.
		if (view != null) {
			ViewPager pagerView = (ViewPager)view.findViewById(R.id.view_pager);
			if (pagerView != null) {
				mLastIndex = pagerView.getCurrentItem();
			}
			outState.putLong("param", mViewArg);
			outState.putInt(PROP_LASTINDEX, mLastIndex);
		}
	}

	/**
	 * With clearCursor true, changeCursor(null) also closes the adapter's current cursor. The
	 * adapter's rows are removed from the fragment's root view in either case.
	 */
	void releaseAdapter(boolean clearCursor)
	{
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			View view = getView();
			if (view instanceof ViewGroup) {
				((ViewGroup)view).removeAllViews();
			}
			if ((clearCursor) && (mAdapter instanceof SimpleCursorAdapter)) {
				((SimpleCursorAdapter)mAdapter).changeCursor(null);
			}
			mAdapter = null;
		}
	}

	void reloadListView()
	{
		// The refresh is posted rather than run directly, so it happens on a later turn of the
		// main loop. It is skipped while the fragment is being removed.
		if (!isRemoving()) {
			FragmentActivity activity = getActivity();
			mHandler.post(new RefreshAdapterTask(this, activity));
		}
	}

}
