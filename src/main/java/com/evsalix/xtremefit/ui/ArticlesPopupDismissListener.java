/*
 * When the fragment's popup window is dismissed, removes the fragment's popup handler and sets its
 * mPopupWindow to null.
 */
package com.evsalix.xtremefit.ui;

import android.widget.PopupWindow.OnDismissListener;

class ArticlesPopupDismissListener implements OnDismissListener {

	final ArticlesViewerFragment fragment;
	
	ArticlesPopupDismissListener(ArticlesViewerFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss() {
		fragment.removePopupHandler();
		fragment.mPopupWindow = null;		
	}
	
}
