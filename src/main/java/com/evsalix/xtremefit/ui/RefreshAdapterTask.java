/*
 * Swaps in a fresh exercise details adapter, built from the exercise_pager_details XML with the
 * fragment's mViewArg as a string. The old adapter is released first because mAdapter is
 * overwritten right after. The fragment's observer is then registered so that the new adapter's
 * changes reach it.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.Adapters;

/**
 * Reloads the exercise details adapter and registers the fragment's observer on it
 */
class RefreshAdapterTask implements Runnable {
    final ExerciseDetailsFragment fragment;
    final FragmentActivity activity;

    RefreshAdapterTask(ExerciseDetailsFragment f, FragmentActivity a) {
        this.fragment = f;
        this.activity = a;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        fragment.releaseAdapter(true);
        fragment.mAdapter = Adapters.loadAdapter(activity, R.xml.exercise_pager_details,
                String.valueOf(fragment.mViewArg));
        fragment.mAdapter.registerDataSetObserver(fragment.mDataSetObserver);
    }
}
