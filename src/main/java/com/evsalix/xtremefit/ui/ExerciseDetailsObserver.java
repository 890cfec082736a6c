/*
 * Watches the exercise details fragment's adapter. When its data changes, each item view the
 * adapter produces is added to the fragment's root view, and the pager is moved back to the
 * fragment's remembered mLastIndex. When the data is invalidated, the fragment releases its
 * adapter.
 */
package com.evsalix.xtremefit.ui;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.xtremefit.R;

class ExerciseDetailsObserver extends DataSetObserver {
    final ExerciseDetailsFragment fragment;

    ExerciseDetailsObserver(ExerciseDetailsFragment f) {
        this.fragment = f;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.DataSetObserver#onChanged()
     */
    @Override
    public void onChanged() {
        super.onChanged();

        if (fragment.mAdapter != null) {
            ViewGroup rootView = ((ViewGroup) fragment.getView());

            // Each view is inserted at index i, so the adapter items fill the first count child
            // slots of the root view, ahead of any children already there.
            int count = fragment.mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = fragment.mAdapter.getView(i, null, rootView);
                rootView.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The lookup runs after the inserts, so it also searches the newly added views; with
            // no view_pager in the hierarchy, the index is not restored.
            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            if (viewPager != null) {
                viewPager.setCurrentItem(fragment.mLastIndex);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.DataSetObserver#onInvalidated()
     */
    @Override
    public void onInvalidated() {
        fragment.releaseAdapter(true);

        super.onInvalidated();
    }
}
