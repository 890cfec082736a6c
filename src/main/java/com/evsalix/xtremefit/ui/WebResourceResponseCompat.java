/*
 * Static factory that builds a WebResourceResponse from MIME type, encoding and data stream,
 * targeted at Honeycomb; the private constructor prevents instances.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceResponse;

import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebResourceResponseCompat {
	private WebResourceResponseCompat() {}
	
	public static WebResourceResponse create(String mimeType, String encoding, InputStream data) {
		return new WebResourceResponse(mimeType, encoding, data);
	}
}
