/*
 * Confirms every JavaScript alert in the fragment's WebView at once instead of showing it.
 */
package com.evsalix.xtremefit.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
	final WebViewFragment fragment;
	
	public WebViewChromeClient(WebViewFragment web) {
		fragment = web;
	}
	
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    	// Confirm alerts without showing a dialog
    	result.confirm();
        // Returning true tells the WebView the alert was handled, so no default dialog appears.
        return true;
    }
}
