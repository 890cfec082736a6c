/*
 * Loads the nutrient rows for one food off the UI thread. doInBackground forwards its parameters
 * to queryNutrients, which queries the diet nutrients provider URI. onPostExecute hands the cursor
 * to deliverResult, which gives it to the dialog's adapter or closes it, then clears the dialog's
 * task reference.
 */
package com.evsalix.xtremefit.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

class FoodTrackerQueryTask extends AsyncTask {
    final FoodTrackerDialog dialog;

    FoodTrackerQueryTask(FoodTrackerDialog d) {
        this.dialog = d;
    }

    protected Cursor queryNutrients(Object... params) {
        String[] selectionArgs = null;

        // params must hold at least one element, and the first must be a String. A null or empty
        // value leaves the selection as an empty string with null arguments.
        String ndb_no = (String) params[0];
        StringBuffer selection = new StringBuffer();

        if (!TextUtils.isEmpty(ndb_no)) {
            // The number is bound as a ? argument rather than written into the selection text.
            selection.append("Nutrients.ndb_no").append("=?");
            selectionArgs = new String[]{ndb_no};
        }

        Cursor cursor = null;
        // Do this in a background thread
        try {
            ContentResolver resolver = XtremeApplication.getInstance().getContentResolver();

            cursor = resolver.query(XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI,
                    null, selection.toString(), selectionArgs, null);
        } catch (Exception e) {
            LogUtils.LOGE("Error", "DB Error:" + e.getMessage());
        }

        return cursor;
    }

    protected void deliverResult(Cursor result) {
        // The cursor reaches the adapter only while the dialog is resumed; otherwise it is closed.
        if (dialog.isResumed()) {
            dialog.resetAdapter(dialog.getActivity(), result);
        } else if (result != null) {
            result.close();
        }

        // Mark the task as completed
        dialog.mQueryTrackerTask = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evsalix.xtremefit.util.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return queryNutrients(params);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evsalix.xtremefit.util.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Cursor) result);
    }
}
