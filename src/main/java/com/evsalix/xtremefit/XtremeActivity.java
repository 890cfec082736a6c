/*
 * Hosts a navigation drawer and one content frame whose fragment activateView swaps, driven by
 * drawer row clicks and by local command broadcasts received between onCreate and onDestroy. A
 * first creation, with no saved state, adds the billing client fragment, starts the updater
 * service, shows the home and then the licence or the tutorial. The preference listener brings up
 * the tutorial once the licence key turns accepted. Back presses and search queries go first to
 * the content fragment when it implements ISupportBackPressed or ISearchFilter. The purchase
 * command queries the inventory through the billing client, and showPurchaseDialog hands the
 * chosen SKU back to that same client.
 */
package com.evsalix.xtremefit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsalix.xtremefit.iap.Inventory;
import com.evsalix.xtremefit.iap.SkuDetails;
import com.evsalix.xtremefit.iap.SkuListAdapter;
import com.evsalix.xtremefit.ui.ArticlesViewerFragment;
import com.evsalix.xtremefit.ui.ExerciseDetailsFragment;
import com.evsalix.xtremefit.ui.ExercisesFragment;
import com.evsalix.xtremefit.ui.HelpDialogFragment;
import com.evsalix.xtremefit.ui.IActivityHandler;
import com.evsalix.xtremefit.ui.ISearchFilter;
import com.evsalix.xtremefit.ui.ISupportBackPressed;
import com.evsalix.xtremefit.ui.LogReportFragment;
import com.evsalix.xtremefit.ui.MainViewFragment;
import com.evsalix.xtremefit.ui.MotivationGalleryFragment;
import com.evsalix.xtremefit.ui.MyWorkoutFragment;
import com.evsalix.xtremefit.ui.NutritionLogFragment;
import com.evsalix.xtremefit.ui.ProgramsFragment;
import com.evsalix.xtremefit.ui.ReminderDialogFragment;
import com.evsalix.xtremefit.ui.SetupProgramFragment;
import com.evsalix.xtremefit.ui.UINavigationUtils;
import com.evsalix.xtremefit.ui.UserProfileFragment;
import com.evsalix.xtremefit.ui.WorkoutDetailsFragment;
import com.evsalix.xtremefit.util.EulaHelper;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.UIUtils;

import java.util.List;

/**
 * The launcher: a drawer and a content frame showing the home or one of the views 1 to 10,
 * switched by the local broadcasts that UINavigationUtils.switchToView sends.
 */
public class XtremeActivity extends BaseActivity
							implements IActivityHandler,
									   IImageFetcherActivity,
									   ReminderDialogFragment.IReminderButtonListener,
									   SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Every content fragment is added under this one tag, since activateView always replaces the
	 * fragment in the same frame.
	 */
	private static final String CONTENT_FRAGMENT = "contentFragment";
	/**
	 * Shared by the first-run licence and the About command, so both show the same dialog class
	 * under one tag.
	 */
	private static final String EULA_DIALOG = "eulaDialog";
	/**
	 * Passed as both width and height, so the fetcher is asked for square 512 by 512 thumbnails.
	 */
	private static final int THUMBNAIL_SIZE = 512;
	/** View codes of the drawer's rows, in the order of R.array.drawer_items. */
	private static final int[] DRAWER_VIEWS = { Constants.VIEW_MAIN, Constants.VIEW_MYWORKOUT,
			Constants.VIEW_NUTRITION, Constants.VIEW_PROGRAMS, Constants.VIEW_EXERCISES,
			Constants.VIEW_ARTICLES, Constants.VIEW_MOTIVATION };

	/**
	 * Set in onCreate and null until then; used by activateView to close the drawer.
	 */
	DrawerLayout mDrawerLayout;
	XtremeDrawerToggle mDrawerToggle;
	ImageFetcher mImageFetcher;
	/**
	 * Created with the activity, so it runs posted work on the main thread; fragments reach it
	 * through getHandler, and onDestroy drops anything still pending.
	 */
	Handler mHandler = new Handler();

	final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.COMMAND_VIEWER.equals(action)) {
				// A missing view extra gives VIEW_NONE, which reaches activateView's default
				// branch and changes nothing; the intent's extras become the fragment's arguments.
				activateView(intent.getIntExtra(Constants.VIEW_ID, Constants.VIEW_NONE),
						UIUtils.intentToFragmentArguments(intent));
			} else if (Constants.COMMAND_SELECT.equals(action)) {
				// A program picked in the programs list opens its workouts.
				UINavigationUtils.switchToView(XtremeActivity.this, Constants.VIEW_PROGRAMS_DETAILS,
						intent.getLongExtra("data", 0), null);
			} else if (Constants.COMMAND_PROFILE.equals(action)) {
				// Rebuilds the options menu, so onCreateOptionsMenu runs again after the profile
				// changes.
				supportInvalidateOptionsMenu();
			}
		}
	};

	/**
	 * Shows the fragment of a view code in the content frame. The home is the root; any other view
	 * goes on the back stack, so Back returns to where the user came from.
	 */
	void activateView(int view, Bundle extras) {
		Fragment fragment;
		switch (view) {
			case Constants.VIEW_MAIN: fragment = new MainViewFragment(); break;
			case Constants.VIEW_MYWORKOUT: fragment = new MyWorkoutFragment(); break;
			case Constants.VIEW_SETUP_PROGRAM: fragment = new SetupProgramFragment(); break;
			case Constants.VIEW_PROGRAMS: fragment = new ProgramsFragment(); break;
			case Constants.VIEW_PROGRAMS_DETAILS: fragment = new WorkoutDetailsFragment(); break;
			case Constants.VIEW_PROGRAMS_REPORTLOG: fragment = new LogReportFragment(); break;
			case Constants.VIEW_EXERCISES: fragment = new ExercisesFragment(); break;
			case Constants.VIEW_EXERCISES_DETAILS: fragment = new ExerciseDetailsFragment(); break;
			case Constants.VIEW_NUTRITION: fragment = new NutritionLogFragment(); break;
			case Constants.VIEW_ARTICLES: fragment = new ArticlesViewerFragment(); break;
			case Constants.VIEW_MOTIVATION: fragment = new MotivationGalleryFragment(); break;
			// An unknown code returns before any transaction, so the current fragment stays and
			// the drawer is left as it was.
			default: return;
		}
		// Without extras the fragment keeps no arguments, and its own defaults apply.
		if (extras != null) {
			fragment.setArguments(extras);
		}
		FragmentManager fm = getSupportFragmentManager();
		if (view == Constants.VIEW_MAIN) {
			// Popping everything inclusively empties the back stack, so the home is the only
			// screen and Back from it leaves the activity.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment, CONTENT_FRAGMENT);
		if (view != Constants.VIEW_MAIN) {
			// For example, home, then programs, then details leaves two entries; Back from details
			// shows programs, then home.
			ft.addToBackStack(null);
		}
		// commit only schedules the transaction, so getActiveFragment called right after still
		// returns the previous fragment.
		ft.commit();
		mDrawerLayout.closeDrawer(GravityCompat.START);
	}

	/**
	 * Returns null when no fragment carries this tag.
	 */
	IAPClientFragment getIAPClient() {
		return (IAPClientFragment) getSupportFragmentManager().findFragmentByTag(IAPClientFragment.FRAGMENT_TAG);
	}

	/**
	 * Null until the first activateView transaction has run.
	 */
	Fragment getActiveFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getActiveFragment();
		// The activity handles Back only when the fragment is not a handler or returns false to
		// say it did not consume the press.
		if (!(fragment instanceof ISupportBackPressed) || !((ISupportBackPressed) fragment).onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the drawer indicator in step with the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtreme_activity);
		// Created before any fragment is added, so fragments that call getImageFetcher find it
		// set.
		mImageFetcher = UIUtils.getImageFetcher(this, THUMBNAIL_SIZE, THUMBNAIL_SIZE);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new XtremeDrawerToggle(this, this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close);
		// As the drawer listener, the toggle updates the home indicator as the drawer opens and
		// closes.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The action bar can be absent, depending on the theme, hence the null check.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		ListView drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_items)));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes DRAWER_VIEWS, so row 3 opens VIEW_PROGRAMS;
				// drawer_items must not have more rows than the table has entries, which is seven.
				activateView(DRAWER_VIEWS[position], null);
			}
		});

		IntentFilter filter = new IntentFilter(Constants.COMMAND_VIEWER);
		filter.addAction(Constants.COMMAND_SELECT);
		filter.addAction(Constants.COMMAND_PROFILE);
		// Local registration receives only broadcasts sent inside this process; onDestroy undoes
		// it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommandReceiver, filter);
		// Lets onSharedPreferenceChanged react to the licence being accepted; onDestroy
		// unregisters with the same file name.
		getSharedPreferences("Prefs", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

		// After recreation the fragment manager restores the billing client and the content
		// fragment itself, so adding them again here would duplicate them.
		if (savedInstanceState == null) {
			// The billing client, kept for the purchase command.
			getSupportFragmentManager().beginTransaction()
					.add(new IAPClientFragment(), IAPClientFragment.FRAGMENT_TAG).commit();
			// Looks for a library update; the service does so for subscribers only.
			startService(new Intent(this, ApplicationService.class).setAction(ApplicationService.ACTION_UPDATER));
			// The home is shown first, so the licence or tutorial dialog opens on top of it.
			activateView(Constants.VIEW_MAIN, null);
			// First run: the licence until it is accepted, then the tutorial once.
			if (!EulaHelper.hasAcceptedEula(this)) {
				// While the licence is pending the tutorial waits; onSharedPreferenceChanged shows
				// it after acceptance.
				new EulaHelper.EulaDialog().show(getSupportFragmentManager(), EULA_DIALOG);
			} else if (!HelpDialogFragment.hasSeenTutorial(this)) {
				HelpDialogFragment.showHelpDialog(this);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xtreme, menu);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Fragment fragment = getActiveFragment();
				// Returns false when the content fragment is not a filter, which leaves the
				// SearchView to its default handling.
				return fragment instanceof ISearchFilter && ((ISearchFilter) fragment).onSearchSubmit(query);
			}

			/** An emptied field, typed away or closed, lists everything again. */
			@Override
			public boolean onQueryTextChange(String newText) {
				// Non-empty text is ignored until submitted; clearing the field submits "" at
				// once.
				return newText.isEmpty() && onQueryTextSubmit(newText);
			}
		});
		return true;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommandReceiver);
		getSharedPreferences("Prefs", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		// Drops posted runnables, so none runs against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The answer to the library reminder: yes opens the library screen. */
	@Override
	public void onButton(int which, boolean isNeverShow) {
		// Saved before the branch, so the never-show choice is kept whichever button was pressed.
		ReminderDialogFragment.saveReminder(this, Constants.PROP_DOWNLOAD, isNeverShow);
		if (which == DialogInterface.BUTTON_POSITIVE) {
			startActivity(new Intent(this, DownloaderActivity.class));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the drawer indicator before the menu items are checked.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
			case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			case R.id.action_help:
				HelpDialogFragment.showHelpDialog(this);
				return true;
			case R.id.action_about:
				new EulaHelper.EulaDialog().show(getSupportFragmentManager(), EULA_DIALOG);
				return true;
			case R.id.manage_cmd:
				// Opens profile management as its own activity, with id 0.
				UINavigationUtils.startActivityView(this, Constants.VIEW_MANAGE_PROFILE, 0, null);
				return true;
			case R.id.bmicalculator_cmd:
				// The header's calculator: the active profile goes in and its BMI is stored on Save.
				((UserProfileFragment) getSupportFragmentManager()
						.findFragmentByTag(MainViewFragment.PROFILE_FRAGMENT)).showBMICalculator();
				return true;
			case R.id.purchase_cmd:
				// Asynchronous; the listener holds this activity and receives the inventory when
				// the query ends.
				getIAPClient().queryInventoryAsync(new InventoryFinishedListener(this));
				return true;
			case R.id.sharethis_cmd:
				ShareCompat.IntentBuilder.from(this).setType("text/plain")
						.setText(getString(R.string.share_app_text)).startChooser();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** A downloaded library waiting to be installed is recalled until the user says never. */
	@Override
	protected void onResume() {
		super.onResume();
		// The reminder appears only while the upgrade flag is set and the user has not chosen
		// never to be reminded.
		if (XtremeApplication.getInstance().getApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE)
				&& !ReminderDialogFragment.reminderThis(this, Constants.PROP_DOWNLOAD)) {
			ReminderDialogFragment.showReminder(this, getString(R.string.title_update),
					getString(R.string.message_library_ready), Constants.PROP_DOWNLOAD, this);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the state restore makes the indicator match whether the drawer is open.
		mDrawerToggle.syncState();
	}

	/** Lists the subscriptions on offer; a chosen one goes to the billing service. */
	void showPurchaseDialog(Inventory inventory) {
		// The list follows the inventory's insertion order, so the clicked row index picks the
		// matching SKU below.
		final List<SkuDetails> items = inventory.getAllSkuDetails();
		new AlertDialog.Builder(this)
				.setTitle(R.string.menu_purchase)
				.setAdapter(new SkuListAdapter(items, R.layout.purchase_layout), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getIAPClient().launchPurchaseFlow(items.get(which).getSku());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** The tutorial follows the licence as soon as it is accepted. */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The key is checked first, so other preference changes never read the licence or tutorial
		// state.
		if ("eula_accepted".equals(key) && EulaHelper.hasAcceptedEula(this)
				&& !HelpDialogFragment.hasSeenTutorial(this)) {
			HelpDialogFragment.showHelpDialog(this);
		}
	}
}
