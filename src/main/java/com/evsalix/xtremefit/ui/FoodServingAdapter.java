/*
 * Cursor adapter that renders each food serving row as a single drop-down text line built from the
 * amount and measure columns. Column indexes are looked up once, from the cursor given at
 * construction.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.xtremefit.R;

class FoodServingAdapter extends CursorAdapter {
    final int ndbNoColumn;
    final int amountColumn;
    final int measureColumn;
    final int gmWeightColumn;

    public FoodServingAdapter(Context c, Cursor cursor) {
        // The false argument turns off auto-requery in CursorAdapter.
        super(c, cursor, false);

        // getColumnIndex returns -1 for a column the cursor lacks, and these indexes are reused
        // for every row, so later cursors need the same column layout.
        ndbNoColumn = cursor.getColumnIndex("ndb_no");
        amountColumn = cursor.getColumnIndex("amount");
        measureColumn = cursor.getColumnIndex("measure");
        gmWeightColumn = cursor.getColumnIndex("gm_weight");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.widget.CursorAdapter#bindView(android.view.View, android.content.Context,
     * android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view;
        if (cursor != null) {
            // The float amount is widened to double, so the comparison below and the rounding use
            // the widened value.
            double amount = cursor.getFloat(amountColumn);
            String measure = cursor.getString(measureColumn);

            // An amount of exactly 1 shows only the measure, e.g. "cup". Any other amount is
            // rounded to two decimals and placed before the measure: 0.333 becomes round(33.3)=33,
            // then 0.33, giving "0.33 cup", while 2 becomes "2.0 cup".
            if (amount != 1.0) {
                StringBuffer sb = new StringBuffer("").append(Math.round(amount * 100) / 100.0)
                        .append(' ').append(measure);
                textView.setText(sb.toString());
            } else {
                textView.setText(measure);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.widget.CursorAdapter#newView(android.content.Context, android.
     * database.Cursor, android.view.ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed only for layout params; false keeps the inflated view unattached,
        // so the adapter view can add it itself.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Single line drop-down item layout
        return inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
    }

}
