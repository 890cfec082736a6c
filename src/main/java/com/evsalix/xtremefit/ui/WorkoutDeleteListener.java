/*
 * Confirms the deletion of one workout: it deletes the workout's row through the content provider
 * and asks LogReportFragment to resync the profile.
 */
package com.evsalix.xtremefit.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.provider.XtremeFitProvider;

class WorkoutDeleteListener implements DialogInterface.OnClickListener {

    final LogReportFragment fragment;
    final FragmentActivity activity;
    final long id;
    
    WorkoutDeleteListener(final LogReportFragment fragment, final FragmentActivity activity, final long id) {
        this.fragment = fragment;
        this.activity = activity;
        this.id = id;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        ContentResolver resolver = activity.getContentResolver();
        // Appending the id gives the URI of a single workout, so id 42 becomes the workouts URI
        // followed by /42.
        Uri uri = XtremeFitProvider.WORKOUTS_CONTENT_URI
                .buildUpon().appendPath(String.valueOf(id)).build();
        int deleted = resolver.delete(uri, null, null);
        // The refresh runs only when at least one row was removed. A result of zero leaves the
        // screen as it is.
        if (deleted > 0) {
            fragment.syncUserProfile(null, true);
        }
        
    }

} // class: WorkoutDeleteListener
