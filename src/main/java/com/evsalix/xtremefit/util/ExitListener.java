/*
 * Click listener that cancels the clicked dialog and then finishes the stored activity, so this
 * button closes the screen that showed the dialog.
 */
package com.evsalix.xtremefit.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Interface {@link DialogInterface.OnClickListener} when user it's exiting
 */
class ExitListener implements DialogInterface.OnClickListener {

    final EulaHelper.EulaDialog dialog;
	final FragmentActivity activity;

	ExitListener(final EulaHelper.EulaDialog dialog, final FragmentActivity activity){
        this.dialog = dialog;
		this.activity = activity;
	}

    @Override
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
		activity.finish();
	}
}
