/*
 * Shows a paged help tutorial whose pages are HTML assets named in the help_tutorial string array
 * and shown in a WebView built in code. Previous and next buttons move mCurrentView, which is
 * clamped to the array's index range, and the current page is saved and restored across
 * recreation. The WebView is created in onCreateView, blanked in onDestroyView and destroyed in
 * onDestroy; the mIsWebViewAvailable flag stops navigation between the second and third of these
 * steps. Static helpers show the dialog under one fragment tag and read or write the
 * "seen_tutorial" flag in the "Prefs" preferences.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class HelpDialogFragment extends DialogFragment {
	private static final String FRAGMENT_NAME = "help_dialog";
	public static final String PROP_CURRENT = "current";
	public static final String PROP_IS_DIALOG = "is_dialog";
	public static final String PROP_NO_TITLE = "notitle";

	/**
	 * Returns false until the flag has been written.
	 */
	public static boolean hasSeenTutorial(final Context appContext) {
		SharedPreferences prefs = appContext.getSharedPreferences(
				"Prefs", Context.MODE_PRIVATE);
		return prefs.getBoolean("seen_tutorial", false);
	}

	public static HelpDialogFragment newInstance() {
		return new HelpDialogFragment();
	}

	public static void setSeenTutorial(final Context appContext) {
		// new Handler() binds to the calling thread's Looper, so the caller must be a thread that
		// has one; the saver runs on a later pass of that loop.
		new Handler().post(new SeenTutorialSaver(appContext));
	}

	/**
	 * Pops up the help dialog, removing a previously shown one first.
	 * 
	 * @param activity
	 */
	public static void showHelpDialog(final FragmentActivity activity) {
		// first purge the old dialog
		final FragmentManager fm = activity.getSupportFragmentManager();
		// The old dialog is removed in a back-stacked transaction before a new one is shown under
		// the same tag, so only one is found by that tag afterwards.
		Fragment host = fm.findFragmentByTag(FRAGMENT_NAME);
		if (host != null) {
			final FragmentTransaction ft = fm.beginTransaction();
			ft.remove(host);
			ft.addToBackStack(null);
			ft.commit();
		}
		// restart
		final HelpDialogFragment dialog = new HelpDialogFragment();
		dialog.show(fm, FRAGMENT_NAME);
	}

	Button mBtnNext;
	Button mBtnPrevious;

	FrameLayout mContentView;
	boolean mIsDialog = false;
	boolean mIsWebViewAvailable;
	boolean mNoTitle = false;
	int mCurrentView = 0;
	/**
	 * Index of the last tutorial page; it is set only in onActivityCreated.
	 */
	int TutorialMaxIndex = 0;
	String[] TutorialStrings;

	WebView mWebView;

	View.OnClickListener mViewCommand = new HelpDialogClickListener(this);

	/**
	 * Only the text after the last '/' is used as the asset name, and the full string becomes the
	 * base URL so relative links resolve against it; for example "help/intro.html" opens the asset
	 * "intro.html".
	 */
	private void loadFromAssets(final String filename) {
		InputStream input = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024 * 8);
		FragmentActivity activity = getActivity();
		String target = filename.substring(filename.lastIndexOf('/') + 1);
		try {
			byte[] temp = new byte[512];
			input = activity.getAssets().open(target);
			int read;
			// Reads in 512-byte chunks until read returns 0 or -1.
			while ((read = input.read(temp)) > 0) {
				buffer.write(temp, 0, read);
			}
			if (mWebView != null) {
				// Any exception is only logged, and the WebView keeps whatever it showed before;
				// the stream is closed in every case.
				mWebView.loadDataWithBaseURL(filename,
						buffer.toString("UTF-8"), "text/html", "UTF-8", null);
			}
		} catch (Exception ex) {
			LogUtils.LOGE("viewFragment", "Failed to load HTML");
		} finally {
			IOUtilities.closeStream(input);
		}
	}

	/**
	 * Does nothing once the view is torn down. With restart the current index is only clamped;
	 * otherwise it moves one step and is clamped, so "previous" on page 0 stays on 0.
	 */
	final void viewHelp(boolean restart, boolean next) {
		if (mWebView != null && mIsWebViewAvailable) {
			if (restart)
				mCurrentView = Math.max(0, Math.min(mCurrentView,
						TutorialMaxIndex));
			else {
				int step = next ? 1 : -1;
				mCurrentView = Math.max(0, Math.min(mCurrentView + step,
						TutorialMaxIndex));
			}
			loadFromAssets(TutorialStrings[mCurrentView]);
			// update the navigation controls
			mBtnPrevious.setEnabled(mCurrentView > 0);
			// On the last page the next button reads "done".
			mBtnNext.setText(mCurrentView != TutorialMaxIndex ? R.string.help_action_next
					: R.string.help_action_done);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TutorialStrings = getResources().getStringArray(R.array.help_tutorial);
		TutorialMaxIndex = TutorialStrings.length - 1;
		if (savedInstanceState != null) {
			// Caps a restored index that could exceed a shorter tutorial array, for example 7
			// becomes 4 when there are five pages.
			mCurrentView = Math.min(TutorialMaxIndex,
					savedInstanceState.getInt(PROP_CURRENT, 0));
		}
		// Loads the restored or first page without moving it.
		viewHelp(true, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get the fragment arguments
		Bundle arguments = getArguments();
		if (arguments != null) { // Set the parameters
			mIsDialog = arguments.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = arguments.getBoolean(PROP_NO_TITLE, false);
		}
		// Saved state takes precedence over the arguments.
		if (savedInstanceState != null) { // recovering the instance state
			mIsDialog = savedInstanceState.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = savedInstanceState.getBoolean(PROP_NO_TITLE, false);
		}
		// Must run in onCreate, before the dialog is built, so the style and no-title choice take
		// effect.
		setStyle(mNoTitle ? STYLE_NO_TITLE : 0, R.style.ThemeHelpDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title is shown only in dialog mode and only when it is not suppressed.
		if (mIsDialog && !mNoTitle)
			dialog.setTitle(R.string.help_heading);
		return dialog;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// check the webview and destroy it
		if (mWebView != null)
			mWebView.destroy();
		// Inflate the layout for this fragment
		View view = inflater
				.inflate(R.layout.fragment_help, container, false);
		mBtnPrevious = (Button) view.findViewById(R.id.btn_previous);
		mBtnPrevious.setOnClickListener(mViewCommand);
		mBtnNext = (Button) view.findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(mViewCommand);
		// handling the web view
		mContentView = (FrameLayout) view
				.findViewById(R.id.fragment_help_content);
		// Any earlier WebView was destroyed above, and a fresh one is created in code and added to
		// the content frame.
		mWebView = new WebView(getActivity());
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mContentView.addView(mWebView);
		// Marks the view as ready so viewHelp will load pages.
		mIsWebViewAvailable = true;
		return view;
	}

	@Override
	public void onDestroy() {
		if (mWebView != null) {
			// The view is detached before destroy().
			mContentView.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		mIsWebViewAvailable = false;
		if (mWebView != null) {
			mWebView.clearFocus();
			// Loads a blank page to stop the content before the view hierarchy goes away.
			mWebView.loadUrl("about:blank");
		}
		super.onDestroyView();
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume are public only from Honeycomb on, so they are called only
		// on those versions.
		if (UIUtils.hasHoneycomb() && mWebView != null) {
			mWebView.onPause();
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.clearFocus();
			if (UIUtils.hasHoneycomb())
				mWebView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PROP_IS_DIALOG, mIsDialog);
		outState.putBoolean(PROP_NO_TITLE, mNoTitle);
		outState.putInt(PROP_CURRENT, mCurrentView);
	}
}
