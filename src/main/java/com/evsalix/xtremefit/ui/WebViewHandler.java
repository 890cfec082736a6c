/*
 * Routes web screen messages: HANDLER_RELOAD loads the URL string carried in msg.obj, and every
 * other what value goes to the fragment's handleUserMessage.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class WebViewHandler extends Handler {
	final WebViewFragment fragment;
	
	WebViewHandler(WebViewFragment web) {
		fragment = web;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case WebViewFragment.HANDLER_RELOAD:
    		// Load requested page
    		String url = (String)msg.obj;
    		// A null or empty URL is dropped silently; msg.obj must be a String or the cast above
    		// fails.
    		if (!TextUtils.isEmpty(url)) fragment.loadUrl(url);
    		break;
    		
    	default:
    		// Handle user message
    		fragment.handleUserMessage(msg);    		
    		break;
    	}
    }

}
