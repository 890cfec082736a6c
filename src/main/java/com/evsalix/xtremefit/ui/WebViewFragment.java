/*
 * A dialog-capable fragment that builds a WebView in code, drops it into the inflated layout's
 * content frame, and loads pages into it. Flags come from the arguments, and saved state overrides
 * them. A URL containing the asset prefix is read from the app's assets into memory and handed to
 * loadDataWithBaseURL; any other URL goes straight to WebView.loadUrl. Link taps go through
 * overrideUrlLoading, which posts a reload message to mHandler instead of letting the WebView
 * navigate. Subclasses plug in through the empty protected hooks, such as onInflateView,
 * onSetupWebView, onPageCompleted and onMenuClicked.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.UIUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebViewFragment extends DialogFragment {
	
	private static final String ABOUT_BLANK	= "about:blank";
	
	public  static final String PROP_NO_TITLE = "notitle";
	public  static final String PROP_IS_DIALOG = "is_dialog";
	public  static final String PROP_VIEWER = "viewer";
	public  static final String PROP_URL = "url";
	public  static final String PROP_WPAGE = "wpage";
	
	/**
	 * Matched with lastIndexOf, so the prefix counts wherever it appears in a URL, not only at its
	 * start.
	 */
	private static final String FROM_ASSETS = "file:///android_asset/";
	private static final String FROM_RESOURCE = "file:///android_res/";
	
	/**
	 * The message code that overrideUrlLoading posts, with the clicked URL in the message's obj.
	 */
	static final int HANDLER_RELOAD = 1;
	
	protected boolean mIsDialog = false;
	protected boolean mNoTitle = false;
	protected boolean mIsViewer = true;
	protected String mUrl = null;
	private View.OnClickListener mCommandClicked = new WebViewClickListener(this);
	
	protected ImageView mCtlMenu;
	protected TextView mCtlStatus;
	protected FrameLayout mContentView;
	protected WebView mWebView;
	/**
	 * True from the end of onCreateView until onDestroyView; getWebView and onSaveInstanceState
	 * check it before touching the WebView.
	 */
	protected boolean mIsWebViewAvailable;
	protected ViewSwitcher mCtlSwitcher;
	
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new WebViewHandler(this);
	
	protected View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}
	
	protected void onMenuClicked() {
		// do nothing
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		Bundle bundle = getArguments();
		if (bundle != null) {
			mIsDialog = bundle.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = bundle.getBoolean(PROP_NO_TITLE, false);
		}
		// Saved state is read after the arguments, so a restored fragment keeps the flags it saved
		// rather than the original arguments.
		if (savedInstanceState != null) {
			mIsDialog = savedInstanceState.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = savedInstanceState.getBoolean(PROP_NO_TITLE, false);
		}
		// The style has to be set here, before the dialog is created, for the no-title choice to
		// take effect.
		int style = mNoTitle ? DialogFragment.STYLE_NO_TITLE : DialogFragment.STYLE_NORMAL;
		setStyle(style, R.style.DialogThemeHeader);
	}	
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Destroy any previous web view
		if (mWebView != null) {
		    // A recreated view replaces mWebView, so the old instance is destroyed first.
		    mWebView.destroy();
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			mIsViewer = bundle.getBoolean(PROP_VIEWER, true);
			mUrl = bundle.getString(PROP_URL);
		}
		
		if (savedInstanceState != null) {
			// mUrl is not read back from saved state; the page comes from the WebView's own
			// restored state further down.
			mIsViewer = savedInstanceState.getBoolean(PROP_VIEWER);
		}
		
		View view = onInflateView(inflater, container, savedInstanceState);
		
		mCtlSwitcher = (ViewSwitcher) view.findViewById(R.id.switcher);
		mCtlStatus = (TextView) view.findViewById(R.id.ctl_status);
		mContentView = (FrameLayout) view.findViewById(R.id.content);
		mCtlMenu = (ImageView) view.findViewById(R.id.ctl_menu);
		mCtlMenu.setOnClickListener(mCommandClicked);
		
	  // Initialize the WebView
	  mWebView = new WebView(getActivity());
	  // JavaScript and file access are on, and the cache is bypassed, so each load fetches fresh
	  // content.
	  WebSettings settings = mWebView.getSettings();
	  settings.setJavaScriptEnabled(true);
	  settings.setAllowFileAccess(true);
	  settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	  
	  mWebView.setWebViewClient(new FragmentWebViewClient(this));
	  mWebView.setWebChromeClient(new WebViewChromeClient(this));
	  mContentView.addView(mWebView);

	  // The hook runs after both clients are attached and before the first page load.
	  onSetupWebView();
		
		// Restored WebView state wins over a fresh load. Only viewer mode loads a page on first
		// creation, and an empty URL falls back to the home page string.
		if (savedInstanceState != null) {
			// restore state
			mWebView.restoreState(savedInstanceState);
		} else if (mIsViewer) {
			if (TextUtils.isEmpty(mUrl)) {
			  mUrl = getString(R.string.wpage_home_url);
			}
	    loadUrl(mUrl);
		}
		
		// Set a flag indicating web view is available
		mIsWebViewAvailable = true;
		
		return view;
	}
	
	protected void handleUserMessage(Message msg) {
		// do nothing
	}
	
	protected void onSetupWebView() {
	  // Do nothing
	}
	
	protected void showLoadingProgress(boolean show) {
		// Child 0 is the idle view and child 1 the progress view; the switcher flips only when the
		// requested state differs, so repeated calls change nothing.
		if (mCtlSwitcher.getDisplayedChild() == 0) {
	    if (show) {
	      mCtlSwitcher.showNext();
	    }
		} else {
      if (show) {
        // do nothing
      } else {
        mCtlSwitcher.showPrevious();
      }		  
		}
	}
	
	public WebView getWebView() {
		// Gives null outside the available window, so callers must not keep the result past
		// onDestroyView.
		return mIsWebViewAvailable ? mWebView : null;
	}
	
	protected void onPageCompleted(String url) {
		// do nothing
	}
	
	protected void setStatusText(CharSequence text) {
		if (mCtlStatus != null) {
			mCtlStatus.setText(text);
		}
	}
	
	protected void setStatusText(CharSequence text, TextView.BufferType type) {
		if (mCtlStatus != null) {
			mCtlStatus.setText(text, type);
		}
	}
	
	protected InputStream getInterceptStream(WebView view, String url) {
		// For an asset URL this gives the whole asset as an in-memory stream. It gives null for
		// any other URL and when reading fails.
		if (!TextUtils.isEmpty(url) && url.lastIndexOf(FROM_ASSETS) >= 0) {
			try {
				ByteArrayOutputStream os = loadAssets(url);
				return new ByteArrayInputStream(os.toByteArray());
			} catch (IOException e) {
				LogUtils.LOGE("viewFragment", "Failed to load Assets HTML");
			}
		}
		
		return null;
	}	
	
	protected void onPageLoad(String url) {
		mUrl = url;
		// Asset URLs go through loadFrom with a null stream, which makes loadFrom read the asset
		// itself.
		if (mUrl.lastIndexOf(FROM_ASSETS) >= 0) {
			loadFrom(mUrl, null);
		} else {
			mWebView.loadUrl(mUrl);
		}
	}
	
	protected ByteArrayOutputStream loadAssets(String url) throws IOException {
		ByteArrayOutputStream osdata = new ByteArrayOutputStream(8 * 1024);
		InputStream input = null;
		FragmentActivity activity = getActivity();
		String filename = url.substring(url.lastIndexOf('/') + 1);
		
		try {
			byte[] buf = new byte[512];
			int count = -1;
			input = activity.getAssets().open(filename);
			while ((count = input.read(buf)) > 0) {
				osdata.write(buf, 0, count);
			}
		} finally {
			IOUtilities.closeStream(input);
		}
		
		return osdata;
	}
	
	protected void loadFrom(String url, ByteArrayOutputStream os) {
		try {
			if (mWebView != null) {
				// When the stream is null and the URL is not an asset, toString throws, the catch
				// logs it, and nothing loads.
				if (os == null && url.lastIndexOf(FROM_ASSETS) >= 0) {
					os = loadAssets(url);
				}
		  	// The original URL is passed as the base URL so that relative links and images in the
		  	// HTML resolve against it.
		  	mWebView.loadDataWithBaseURL(url, os.toString("UTF-8"), "text/html", "UTF-8", null);
			}
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment", "Failed to load HTML");
		}		
	}
	
	/**
	 * Reads the raw resource fully into memory, then shows it with url as the base URL.
	 */
	protected void loadRawResource(String url, int id) {
		InputStream input = null;
		try {
			ByteArrayOutputStream osdata = new ByteArrayOutputStream(8 * 1024);
			byte[] buf = new byte[512];
			int count = -1;
			input = getResources().openRawResource(id);
			while ((count = input.read(buf)) > 0) {
				osdata.write(buf, 0, count);
			}
			loadFrom(url, osdata);
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment", "Failed to load HTML");
		} finally {
			IOUtilities.closeStream(input);
		}
	}
	
	public void loadUrl(String url) {
	  onPageLoad(url);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
	  super.onPause();
		// WebView.onPause and onResume are called only on Honeycomb or later.
		if (UIUtils.hasHoneycomb() && mWebView != null) {
		  mWebView.onPause();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		if (mWebView != null) {
		  mWebView.clearFocus();
		  if (UIUtils.hasHoneycomb()) {
		    mWebView.onResume();
		  }
	  }
	  super.onResume();
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  
	  outState.putBoolean(PROP_IS_DIALOG, mIsDialog);
	  outState.putBoolean(PROP_NO_TITLE, mNoTitle);
	  outState.putBoolean(PROP_VIEWER, mIsViewer);
	  
	  // The WebView's own history and state are saved only while the view is available.
	  if (!TextUtils.isEmpty(mUrl)) {
	  	outState.putString(PROP_URL, mUrl);
	  }
	  
	  // Save the state of the WebView
	  if (mIsWebViewAvailable) {
	  	mWebView.saveState(outState);
	  }	  
	}
	
	@Override
	public void onDestroy() {
		if (mWebView != null) {
			// The WebView is destroyed here, at the end of the fragment's life, not in
			// onDestroyView.
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}	
	
	@Override
	public void onDestroyView() {
	  // Set the flag
	  mIsWebViewAvailable = false;
	  
	  // Clear the WebView content
	  if (mWebView != null) {
	    mWebView.clearFocus();
	  	mWebView.loadUrl(ABOUT_BLANK);
	  }

		// Remove any callbacks
	  mHandler.removeCallbacksAndMessages(null);
	  
	  super.onDestroyView();	
	}
	
	protected boolean overrideUrlLoading(WebView view, String url) {
		// Always gives true, so the WebView never navigates by itself. Asset URLs are reloaded
		// through a handler message, and other URLs are ignored.
		if (!TextUtils.isEmpty(url) && url.lastIndexOf(FROM_ASSETS) >= 0) {
			Message msg = mHandler.obtainMessage(HANDLER_RELOAD);
			msg.obj = url;
			mHandler.sendMessage(msg);
		}
		return true;
	}	
	
}
