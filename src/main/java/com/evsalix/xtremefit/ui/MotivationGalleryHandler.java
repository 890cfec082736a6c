/*
 * Runs gallery actions on the handler's thread according to the message code. HANDLER_RELOAD
 * reloads the list, HANDLER_POPUP hides the popup command menu, and HANDLER_ERROR shows a
 * login-error dialog with one OK button.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.UIUtils;

class MotivationGalleryHandler extends Handler {

	final MotivationGalleryFragment fragment;

	MotivationGalleryHandler(MotivationGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		// Message codes other than these three are ignored.
		switch (msg.what) {
		case MotivationGalleryFragment.HANDLER_RELOAD:
			this.fragment.reloadListView();
			break;
		case MotivationGalleryFragment.HANDLER_POPUP:
			this.fragment.hidePopupCommandMenu();
			break;
		case MotivationGalleryFragment.HANDLER_ERROR:
			UIUtils.showViewDialog(this.fragment.getActivity(),
					R.string.app_name, R.string.dialog_login_error,
					null, R.string.label_ok, null, 0, null);
			break;
		}
		
	}
	
}
