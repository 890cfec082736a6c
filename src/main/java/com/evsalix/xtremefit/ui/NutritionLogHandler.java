/*
 * Dispatches NutritionLogFragment messages. HANDLER_RELOAD reloads the list, HANDLER_ERROR shows
 * the login-error dialog, and HANDLER_LIMIT shows the food-tracker error dialog; unmatched codes
 * are ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.UIUtils;

class NutritionLogHandler extends Handler {

	final NutritionLogFragment fragment;

	NutritionLogHandler(NutritionLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case NutritionLogFragment.HANDLER_RELOAD:
			this.fragment.reloadListView();
			break;
		case NutritionLogFragment.HANDLER_ERROR:
			UIUtils.showViewDialog(this.fragment.getActivity(),
					R.string.app_name, R.string.dialog_login_error,
					null, R.string.label_ok, null, 0, null);
			
			break;
		case NutritionLogFragment.HANDLER_LIMIT:
			// Uses the same one-button dialog as the error case; only the message resource
			// differs.
			UIUtils.showViewDialog(this.fragment.getActivity(),
					R.string.app_name, R.string.error_food_tracker,
					null, R.string.label_ok, null, 0, null);
			break;
		}
		
		
		
	}
	
}
