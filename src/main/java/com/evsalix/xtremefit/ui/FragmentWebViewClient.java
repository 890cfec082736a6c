/*
 * Forwards WebView page events to its WebViewFragment. Every resource load turns the fragment's
 * loading progress on. A finished page clears the WebView history, and if it is not about:blank it
 * reports the URL and turns the progress off. URL overriding and request interception are both
 * decided by the fragment.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsalix.xtremefit.util.UIUtils;

import java.io.InputStream;

class FragmentWebViewClient extends WebViewClient {
	final WebViewFragment fragment;
	
	FragmentWebViewClient(WebViewFragment web) {
		fragment = web;
	}

	@Override
	public void onLoadResource(WebView web, String url) {
		super.onLoadResource(web, url);
        fragment.showLoadingProgress(true);
	}
	
    @Override
    public void onPageFinished(WebView web, String url) {
        super.onPageFinished(web, url);
        
        // Clear history and notify fragment
        web.clearHistory();
        // History is cleared even for about:blank, but only real pages are reported to the
        // fragment.
        if (!"about:blank".equals(url)) {
        	fragment.onPageCompleted(url);
            fragment.showLoadingProgress(false);
        }
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView web, String url) {
        // Below Honeycomb this answers null, so the WebView loads the request itself.
        if (!UIUtils.hasHoneycomb()) return null;
        
		// Serve the fragment's stream when it provides one
        WebResourceResponse response = null;
		InputStream stream = fragment.getInterceptStream(web, url);
		if (stream != null) {
			// Whatever stream the fragment supplies is served as UTF-8 HTML, whatever the URL
			// points to.
			response = WebResourceResponseCompat.create("text/html", "UTF-8", stream);
		} else {
			response = super.shouldInterceptRequest(web, url);
		}
	    return response;
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView web, String url) {
		return fragment.overrideUrlLoading(web, url);
	}
}
