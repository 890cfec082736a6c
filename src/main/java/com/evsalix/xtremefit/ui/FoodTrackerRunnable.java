package com.evsalix.xtremefit.ui;

/**
 * Reloads the food tracker adapter by starting a new query task
 */
class FoodTrackerRunnable implements Runnable {
    final FoodTrackerDialog dialog;

    FoodTrackerRunnable(FoodTrackerDialog d) {
        this.dialog = d;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Release the current adapter before starting a new query.
        dialog.releaseAdapter(true);

        // Create a background AsyncTask to query the food tracker DB
        dialog.mQueryTrackerTask = new FoodTrackerQueryTask(dialog);
        // mNdb_no is the only parameter. The task clears mQueryTrackerTask when it delivers.
        dialog.mQueryTrackerTask.execute(dialog.mNdb_no);
    }
}
