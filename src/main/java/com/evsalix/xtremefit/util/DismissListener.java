/*
 * Click listener that only dismisses the clicked DialogInterface, not the stored EulaDialog.
 */
package com.evsalix.xtremefit.util;

import android.content.DialogInterface;

/**
 * Default listener
 */
class DismissListener implements DialogInterface.OnClickListener {
    final EulaHelper.EulaDialog dialog;
    
	DismissListener(final EulaHelper.EulaDialog dialog){
        this.dialog = dialog;
    }

    @Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
