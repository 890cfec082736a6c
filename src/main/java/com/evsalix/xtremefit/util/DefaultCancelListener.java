package com.evsalix.xtremefit.util;

import android.content.DialogInterface;

/**
 * Default CANCEL button of {@link UIUtils#showViewDialog}: cancels the dialog.
 */
class DefaultCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
