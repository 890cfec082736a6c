/*
 * Records EULA acceptance for the stored activity through EulaHelper.setAcceptedEula, then
 * dismisses the dialog whose button was clicked.
 */
package com.evsalix.xtremefit.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Interface {@link DialogInterface.OnClickListener} when user it's accepted the EULA
 */
class AcceptEulaListener implements DialogInterface.OnClickListener {

    final EulaHelper.EulaDialog dialog;
	final FragmentActivity activity;

	AcceptEulaListener(final EulaHelper.EulaDialog dialog, final FragmentActivity activity){
        this.dialog = dialog;
		this.activity = activity;
	}

    @Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Acceptance is recorded before the dialog closes; the parameter named dialog hides the
		// field, so dismiss acts on the clicked DialogInterface.
		EulaHelper.setAcceptedEula(activity);
		dialog.dismiss();
	}
}
