/*
 * Holds the label and summary TextViews of one list row.
 */
package com.evsalix.xtremefit;

import android.widget.TextView;

class RowViewHolder {
    public TextView label;
    public TextView summary;
}
