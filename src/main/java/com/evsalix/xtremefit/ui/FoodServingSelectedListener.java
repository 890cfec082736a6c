package com.evsalix.xtremefit.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class FoodServingSelectedListener implements AdapterView.OnItemSelectedListener {
    final FoodTrackerDialog dialog;

    FoodServingSelectedListener(FoodTrackerDialog f) {
        this.dialog = f;
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // True only when mServing was already set. On the first selection mServing is negative, so
        // the existing mAmount is kept.
        boolean servingWasSelected = dialog.mServing >= 0;
        dialog.mServing = position;

        // The item at this position is the adapter's cursor moved to the selected serving row.
        Cursor cursor = (Cursor) adapter.getItemAtPosition(position);
        if (cursor != null) {
            // Only update the amount in gm if a serving was already selected before
            if (servingWasSelected) {
                float amount = cursor.getFloat(cursor.getColumnIndex("gm_weight"));
                // Grams are rounded to a whole number, so 28.35 becomes 28.
                dialog.mAmount = Math.round(amount);
            }

            // Runs on the first selection too, showing the unchanged mAmount.
            dialog.mCtlWeight.setText(String.valueOf(dialog.mAmount));

            // Update calories and user tracker info
            dialog.updateTrackerInfo(cursor);
        }
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }
}
