package com.evsalix.xtremefit.ui;

import android.view.View;

import com.evsalix.xtremefit.R;

class WebViewClickListener implements View.OnClickListener {
	final WebViewFragment fragment;
	
	WebViewClickListener(WebViewFragment web) {
		fragment = web;
	}
	
	@Override
	public void onClick(View view) {
		// Process click
		switch (view.getId()) {
		// Only the menu view triggers an action; clicks on other view ids are ignored.
		case R.id.ctl_menu:
			fragment.onMenuClicked();
			break;
			
		default:
			break;
		}
	}	
}
