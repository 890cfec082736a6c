package com.evsalix.xtremefit.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.R;

/**
 * Keeps track of whether the user has accepted the licence (EULA), and shows it.
 */
public class EulaHelper {

	/** Reads "eula_accepted" from the "Prefs" preferences; false until accepted. */
	public static boolean hasAcceptedEula(final Context context) {
		return context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)
				.getBoolean("eula_accepted", false);
	}

	/** Records the acceptance (with the software version) before returning. */
	public static void setAcceptedEula(final Context context) {
		new EulaPrefsWriter(context).run();
	}

	/**
	 * Shows the licence. Until it is accepted the dialog cannot be cancelled: Accept records the
	 * acceptance, Decline closes the activity. Once accepted it only shows the text with a Close
	 * button.
	 */
	public static class EulaDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle(R.string.title_eula)
					.setMessage(R.string.text_eula);
			if (hasAcceptedEula(activity)) {
				builder.setPositiveButton(R.string.action_close, new DismissListener(this));
			} else {
				setCancelable(false);
				builder.setPositiveButton(R.string.action_accept_eula, new AcceptEulaListener(this, activity))
						.setNegativeButton(R.string.action_decline_eula, new ExitListener(this, activity));
			}
			return builder.create();
		}
	}
}
