package com.evsalix.xtremefit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.ShareCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.evsalix.xtremefit.ui.BMICalculatorFragment;
import com.evsalix.xtremefit.ui.IActivityHandler;
import com.evsalix.xtremefit.ui.ISupportBackPressed;
import com.evsalix.xtremefit.ui.ManageProfileFragment;
import com.evsalix.xtremefit.ui.ProfileRestoreFragment;
import com.evsalix.xtremefit.ui.VideoPlayerFragment;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.UIUtils;

/**
 * Hosts one fragment at a time in main_content, chosen by the VIEW_ID extra. A share intent
 * carrying streams forces the profile import view.
 */
public class ContainerActivity extends BaseActivity 
							   implements IActivityHandler, 
							   			  IImageFetcherActivity {
	/** --- Application Constants --- */
	// Container
	private static final String CONTAINER_FRAGMENT = "containerFragment";
	// Parameters
	private static final String CURRENT_PAGE = "current";
	/**
	 * Saved-state key. It has the same text as Constants.VIEW_PARAM but lives in a different
	 * Bundle, so they do not clash.
	 */
	private static final String VIEW_PARAM = "param";
	// Thumbnails
	private static final int THUMBNAIL_SIZE = 512;
	// Handler messages
	public static final int HANDLER_CLOSE = 1000;
	public static final int HANDLER_ERROR = 100;
	private static final int HANDLER_RELOAD = 1;
	
	/** --- Active View & implementations --- */
	int mActiveView = Constants.VIEW_MAIN;
	long mViewArg = 0;
	
	/** --- Utils --- */
	ImageFetcher mImageFetcher = null;
	
	/** --- Active fragment --- */
	Fragment mActiveFragment = null;

	/** --- Callback Handler --- */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new ContainerHandler(this);
	
	/**
	 * Unknown view codes create nothing. On the first call this leaves mActiveView at VIEW_MAIN,
	 * which makes onCreate close the activity.
	 */
	private void activateView(int view, Bundle extras) {
		// Aren't we already active in this view?
		if ((mActiveFragment != null) &&
			(view == mActiveView))
			return;
		
		// Retrieve the fragment manager
		FragmentManager fManager = getSupportFragmentManager();
		
		// Setup or create the fragment for this view
		switch (view) {
			case Constants.VIEW_CALCULATOR:
				mActiveFragment = new BMICalculatorFragment();
				// Enforce theming
				if (extras != null) {
					// Keys are added only when absent, so a caller's values win. With null extras
					// the calculator gets no arguments at all.
					if (!extras.containsKey("notitle")) 
						extras.putBoolean("notitle", true);
					if (!extras.containsKey("_theme"))
						extras.putInt("_theme", R.style.Theme_OptimumTrainer_Dialog);
				}
				break;
			case Constants.VIEW_MANAGE_PROFILE:
				mActiveFragment = new ManageProfileFragment();
				break;
			case Constants.VIEW_IMPORT_PROFILE:
				mActiveFragment = new ProfileRestoreFragment();
				break;
			case Constants.VIEW_VIDEO_PLAYER:
				mActiveFragment = new VideoPlayerFragment();
				break;
			default:
				break;
		}
		
		// If a fragment is loaded, display it
		if (mActiveFragment != null) {
			// Set only once a fragment exists, so VIEW_MAIN keeps meaning "nothing shown".
			mActiveView = view;
			// Begin the transaction
			FragmentTransaction fTransaction = fManager.beginTransaction();
			// Activate & populate arguments
			if (extras != null)
				mActiveFragment.setArguments(extras);
			// Load the correct fragment in the container
			fTransaction.replace(R.id.main_content, 
								 mActiveFragment,
								 CONTAINER_FRAGMENT);
			// Commit changes...
			fTransaction.commit();
		}
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}
	
	/**
	 * The fragment returns true when it consumed the press; only then is default back handling
	 * skipped.
	 */
	@Override
	public void onBackPressed() {
		boolean doSuper = true;
		// Does the fragment support it?
		if (mActiveFragment instanceof ISupportBackPressed) {
			// Propagate event upwards
			doSuper = !((ISupportBackPressed)mActiveFragment).onBackPressed();
		}
		// Do we have to use default behavior?
		if (doSuper)
			super.onBackPressed();
	}

	/**
	 * A missing intent, a VIEW_ID of VIEW_NONE or VIEW_MAIN, or an unknown code all end with
	 * HANDLER_CLOSE being posted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the content
        setContentView(R.layout.activity_generic_container);

		// Actionbar navigation enabled
		final ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setHomeButtonEnabled(true);
			bar.setDisplayHomeAsUpEnabled(true);
		}

    	// Create an image fetcher
        mImageFetcher = UIUtils.getImageFetcher(this, THUMBNAIL_SIZE, 
        													THUMBNAIL_SIZE);
		
		// Retrieve the fragment manager
		FragmentManager fManager = getSupportFragmentManager();
		
		// If we have an active instance?
		if (savedInstanceState != null) {
			// Reload the fragment
			mActiveFragment = fManager.findFragmentByTag(CONTAINER_FRAGMENT);
			// Retrieve relevant data
			mActiveView = savedInstanceState.getInt(CURRENT_PAGE);
			// The fragment manager restores the fragment itself, so it is only looked up by tag
			// here and never re-created. getInt and getLong return 0 for missing keys.
			mViewArg = savedInstanceState.getLong(VIEW_PARAM);
		} 
		else {
			// Check if we have any Intent
	    	final Intent intent = getIntent();
	    	// Do we have an intent?
	    	if (intent != null) {
	    		// Extract the activation code
				int view = intent.getIntExtra(Constants.VIEW_ID,
									 Constants.VIEW_NONE);
				// Extract default parameter
				mViewArg = intent.getLongExtra(Constants.VIEW_PARAM,
					 				 		   Constants.PARAM_NONE);
				// Attempt to extract bundle
				Bundle arguments = UIUtils.intentToFragmentArguments(intent);
				// If we are also handling external data, we'll ensure the
				// import view is shown.
				final ShareCompat.IntentReader reader = ShareCompat.IntentReader
						.from(this);
				// Do we have a valid reader?
				if (reader != null) {
					// A share intent with at least one stream overrides whatever view the intent
					// requested.
					int count = reader.getStreamCount();
					// Is this a share intent with data?
					if (reader.isShareIntent() &&
						(count > 0)) {
						// Override the view flag
						view = Constants.VIEW_IMPORT_PROFILE;
					}						
				}
				// Activate the requested view
				activateView(view, arguments);
	    	}
			// Did we get to the end without an active view? Close.
			if (mActiveView == Constants.VIEW_MAIN)
				mHandler.sendEmptyMessage(HANDLER_CLOSE);
		}
	}

	/**
	 * Drops pending messages such as HANDLER_CLOSE so none are delivered after destruction.
	 */
	@Override
	protected void onDestroy() {
		// Remove callbacks
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up navigation to parent view (un-historized)
			case android.R.id.home:
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				// True when launched from another task; the parent stack is then rebuilt instead
				// of navigating within this task.
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
				} else {
					NavUtils.navigateUpTo(this, upIntent);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save current page & parameter variables...
		outState.putInt(CURRENT_PAGE, mActiveView);
		// Restored in onCreate, which then skips reading the intent and adding a second fragment.
		outState.putLong(VIEW_PARAM, mViewArg);
	}
}
