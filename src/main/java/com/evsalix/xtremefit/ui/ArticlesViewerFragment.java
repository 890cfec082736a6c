/*
 * Shows articles in an embedded web view, with a drop-down popup menu of article groups for
 * choosing what to read. onCreate reads the dialog and title flags. onActivityCreated then creates
 * the child web view fragment with the last URL, taken from saved state, else from shared
 * preferences, else a default resource, and builds the list adapter from the stored articles
 * config. Tapping the menu icon toggles a popup whose expandable list routes child clicks to
 * openArticleView, which loads the URL and closes the popup. The current URL and list state
 * survive recreation through the instance bundle, and the URL is written to preferences when the
 * view is destroyed.
 */
package com.evsalix.xtremefit.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.widget.CustomPopupWindow;

public class ArticlesViewerFragment extends DialogFragment implements View.OnClickListener {

	public static final String PROP_IS_DIALOG = "is_dialog";
	public static final String PROP_NO_TITLE = "notitle";

	/**
	 * Bundle key for the popup list's saved expansion and scroll state.
	 */
	private static final String PROP_SCROLL = "lscroll";
	private static final String PROP_LAST = "_last";

	private static final String WEBVIEW_FRAGMENT = "webviewFragment";

	long			  mViewArg		= 0;
	boolean			  mIsDialog		= false;
	boolean			  mNoTitle		= false;
	/**
	 * URL of the article currently shown; set by openArticleView and restored from the bundle or
	 * from preferences.
	 */
	String			  mLastUrl		= null;
	/**
	 * List state captured when the popup closes, reapplied when it next opens and carried across
	 * recreation through the bundle.
	 */
	Parcelable		  mListState	= null;

	// Controls
	ImageView		  mCtlMenu;

	// Pop-Up menu.
	CustomPopupWindow mPopupWindow;
	ExpandableListView mCtlArticles;
	ArticlesAdapter	  mAdapter;

	// Fragments
	WebViewFragment	  mWebViewFragment;

	ExpandableListView.OnChildClickListener mChildClickListener = new ArticleClickListener(this);

	/**
	 * Binds the popup's list to the adapter and child click listener, so it must run after the
	 * popup's content view is set. It restores the previous list state if there is one, and
	 * otherwise expands the group that matches the current article.
	 */
	void attachPopupHandler() {
		if (mPopupWindow == null) {
			return;
		}
		View vPopup = mPopupWindow.getContentView();
		if (vPopup == null) {
			return;
		}
		mCtlArticles = (ExpandableListView) vPopup.findViewById(R.id.ctlArticlesList);
		mCtlArticles.setAdapter(mAdapter);
		mCtlArticles.setOnChildClickListener(mChildClickListener);

		if (mListState != null) {
			mCtlArticles.onRestoreInstanceState(mListState);
		} else {
			autoExpandArticleGroup();
		}
	}

	// Expand the group whose path occurs in the last viewed article url.
	void autoExpandArticleGroup() {
		if (TextUtils.isEmpty(mLastUrl)) {
			return;
		}
		// The index of the matched path is used as the group position, so a URL containing
		// "/program" expands group 2. Only the first match expands. A path at index 0 of the URL
		// does not count, because lastIndexOf must be greater than 0.
		String[] values = new String[] { "/bodybuilding", "/supplement", "/program", "/equipment" };
		int pos = 0;
		for (String val : values) {
			if (mLastUrl.lastIndexOf(val) > 0) {
				mCtlArticles.expandGroup(pos);
				return;
			}
			pos++;
		}
	}

	/**
	 * Saves the list state before dismissing, so the next popup reopens at the same place.
	 */
	void closePopupWindow() {
		if (mCtlArticles != null) {
			mListState = mCtlArticles.onSaveInstanceState();
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		FragmentManager fManager = getChildFragmentManager();

		// A recreated fragment instance starts with a null field, so the web view fragment is
		// rebuilt. replace swaps out any fragment already in the container, so the new one is not
		// stacked on an old one.
		if (savedInstanceState == null || mWebViewFragment == null) {
			mWebViewFragment = new WebViewFragment();
			Bundle bundle = new Bundle();

			if (savedInstanceState != null) {
				mLastUrl = savedInstanceState.getString(PROP_LAST);
				mListState = savedInstanceState.getParcelable(PROP_SCROLL);
			}
			// Falls back to the stored preference, or the default article URL, when neither bundle
			// supplied a URL.
			if (TextUtils.isEmpty(mLastUrl)) {
				restoreLastArticleViewed();
			}
			bundle.putBoolean("viewer", true);
			bundle.putString("url", mLastUrl);
			mWebViewFragment.setArguments(bundle);

			// Load web view fragment.
			fManager.beginTransaction().replace(R.id.frmArticleViewer, mWebViewFragment, WEBVIEW_FRAGMENT).commit();
		}

		// The adapter is rebuilt on each activity creation; attachPopupHandler later hands it to
		// the popup list.
		mAdapter = new ArticlesAdapter(AppStorage.readArticlesConfig(activity, null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ctlMenu:
				showPopupWindow(mCtlMenu);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments set the starting values; saved state is read second, so it overrides them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mViewArg = bundle.getLong("param");
			mIsDialog = bundle.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = bundle.getBoolean(PROP_NO_TITLE, false);
		}
		if (savedInstanceState != null) {
			mViewArg = savedInstanceState.getLong("param");
			mIsDialog = savedInstanceState.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = savedInstanceState.getBoolean(PROP_NO_TITLE, false);
			mLastUrl = savedInstanceState.getString(PROP_LAST);
		}
		setStyle(mNoTitle ? STYLE_NO_TITLE : STYLE_NORMAL, R.style.AppTheme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (mIsDialog && !mNoTitle) {
			dialog.setTitle(R.string.choose_article);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_article_viewer, container, false);
		
		mCtlMenu = (ImageView) v.findViewById(R.id.ctlMenu);
		mCtlMenu.setOnClickListener(this);

		return v;
	}

	@Override
	public void onDestroyView() {
		// Persists the URL before teardown, so the next creation can resume the same article.
		saveLastArticleViewed();

		if (mWebViewFragment != null) {
			mWebViewFragment.setTargetFragment(null, 0);
		}
		closePopupWindow();
		
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(PROP_IS_DIALOG, mIsDialog);
		outState.putBoolean(PROP_NO_TITLE, mNoTitle);
		// An empty URL is left out of the bundle, so restoration falls back to preferences.
		if (!TextUtils.isEmpty(mLastUrl)) {
			outState.putString(PROP_LAST, mLastUrl);
		}
		if (mListState != null) {
			outState.putParcelable(PROP_SCROLL, mListState);
		}
	}

	/**
	 * Does nothing if the web view fragment does not exist, leaving mLastUrl unchanged.
	 */
	void openArticleView(String url) {
		if (mWebViewFragment != null) {
			mWebViewFragment.loadUrl(url);
			mLastUrl = url;

			// Close ArticleView popupwindow menu.
			closePopupWindow();
		}
	}

	/**
	 * Detaches the list from its adapter and listener and clears mCtlArticles. After this,
	 * closePopupWindow no longer saves list state.
	 */
	void removePopupHandler() {
		if (mPopupWindow == null) {
			return;
		}
		View vPopup = mPopupWindow.getContentView();
		if (vPopup == null || mCtlArticles == null) {
			return;
		}
		mCtlArticles.setOnChildClickListener(null);
		mCtlArticles.setAdapter((BaseExpandableListAdapter) null);
		mCtlArticles = null;
	}

	void restoreLastArticleViewed() {
		FragmentActivity activity = getActivity();

		SharedPreferences prefs = activity.getSharedPreferences("Prefs",
		FragmentActivity.MODE_PRIVATE);
		// Uses the default article URL string resource when no article has been saved.
		mLastUrl = prefs.getString("article", getString(R.string.deflt_article_url));
	}

	void saveLastArticleViewed() {
		FragmentActivity activity = getActivity();

		SharedPreferences prefs = activity.getSharedPreferences("Prefs",
		FragmentActivity.MODE_PRIVATE);
		// Skips writing an empty URL, so a previously stored article is not overwritten.
		if (!TextUtils.isEmpty(mLastUrl)) {
			prefs.edit().putString("article", mLastUrl).commit();
		}
	}

	/**
	 * Toggles the popup: an existing popup is closed, and otherwise a new one is created, shown
	 * below the anchor and wired up. attachPopupHandler comes after setContentView because it
	 * looks up the list inside the content view.
	 */
	void showPopupWindow(View anchor) {
		if (mPopupWindow != null) {
			closePopupWindow();
		} else {
			mPopupWindow = new CustomPopupWindow(anchor);
			mPopupWindow.setAnimStyle(1);
			mPopupWindow.setContentView(R.layout.popup_articles);
			mPopupWindow.showDropDown();
			mPopupWindow.setOnDismissListener(new ArticlesPopupDismissListener(this));

			attachPopupHandler();
		}
	}

	/**
	 * Plays the drop-down or hide animation on the list and passes the visible flag to the
	 * animation listener. It is a no-op when no list is attached.
	 */
	void showPopupWindow(View anchor, boolean visible) {
		if (mCtlArticles != null) {
			int res = visible ? R.anim.articles_drop_down : R.anim.articles_hide;
			Animation anim = AnimationUtils.loadAnimation(getActivity(), res);
			anim.setAnimationListener(new ArticlesAnimationListener(this, visible));
			mCtlArticles.startAnimation(anim);
		}
	}
}
