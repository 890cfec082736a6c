/*
 * Shows a user's workout log as a list, with a date range held in mStartdate and mEnddate and a
 * sort order in mSortOrder. Each row opens a popup menu whose choices reach executeMenuCommand:
 * edit tips or comments, open the log dialog, delete, view the exercise, or copy the workout into
 * the current program. Edits are written through XtremeApplication, and then syncUserProfile runs
 * a ProfileLoadTask with the profile while the switcher shows progress. The date, sort, program
 * and scroll fields are read first from the arguments and then from saved state in
 * onActivityCreated, and are written back in onSaveInstanceState. Reload and title requests are
 * posted to mHandler, whose pending messages are dropped in onDestroyView.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.Adapters;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ToastUtils;
import com.evsalix.xtremefit.util.UIUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.google.gson.Gson;

import java.util.Calendar;

public class LogReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Message codes for mHandler. HANDLER_RELOAD carries no payload and is sent after a sort
	 * change. HANDLER_SET_TITLE carries the program name in Message.obj.
	 */
	private static final int HANDLER_RELOAD = 1;
	private static final int HANDLER_SET_TITLE = 2;
	/**
	 * Bundle keys used only with saved instance state, written in onSaveInstanceState and read
	 * back in onActivityCreated.
	 */
	private static final String PROP_PROGRAM = "program";
	private static final String PROP_SORT = "sort";
	private static final String PROP_SCROLL = "lscroll";
	private static final String WORKOUTLOG_DIALOG_TAG = "workoutlog_dialog";
	/**
	 * These keys are read from both the fragment arguments and saved state. They also act as the
	 * property selector passed to changeDateSelection.
	 */
	public static final String PROP_STARTDATE = "startdate";
	public static final String PROP_ENDDATE = "enddate";
	TextView mCtlStartdate;
	TextView mCtlEnddate;
	ViewSwitcher mCtlSwitcher;
	/**
	 * Taken from the "param" argument and carried through saved state under the same key.
	 */
	long mViewArg = 0;
	/**
	 * Zero means no date is chosen, and changeDateSelection then treats it as today. Once a date
	 * has been set, the start sits at midnight and the end at 23:59:59 of its day.
	 */
	long mStartdate = 0;
	long mEnddate = 0;
	Program mProgram = null;
	UserProfile mProfile = null;
	/**
	 * The menu sets this to "name", "cdate" or "cdate DESC". On first creation it is loaded from
	 * the "workout_option" preference, which defaults to "cdate".
	 */
	String mSortOrder = "cdate";
	TextView mEmptyTextView = null;
	ListView mListView = null;
	/**
	 * Captured before a row or date click, and reapplied in resetAdapter so a reload keeps the
	 * scroll position.
	 */
	Parcelable mListState = null;
	/**
	 * The plain cursor adapter. The ListView holds an AlphaInAnimationAdapter that wraps it, and
	 * list positions are passed straight to mAdapter.getItem.
	 */
	BaseAdapter mAdapter = null;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new LogReportHandler(this);
	
	/**
	 * The dialog only asks for confirmation. Any exception while building or showing it is logged
	 * and not rethrown.
	 */
	private void askBeforeDeleteWorkout(long workoutId) {
		try {
			FragmentActivity activity = getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// An icon resource of 0 means the dialog shows no icon.
			builder.setIcon(0);
			builder.setMessage(R.string.str_clearlog);
			// Positive button performs the actual delete
			builder.setNegativeButton(R.string.act_cancel, null);
			builder.setPositiveButton(R.string.act_okay, new WorkoutDeleteListener(this, activity, workoutId));
			builder.show();
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment", "Failed to clear downloads:" + e.getMessage());
		}
	}
	
	@SuppressLint("InflateParams")
	private void setupInstructions(int position, long rowId) {
		// The row's cursor is parsed into a Workout. The dialog opens only when a profile is
		// loaded and the row parsed. Save hands the editor and the workout to TipsSaveListener;
		// discard does nothing.
		Workout workout = getWorkout((Cursor)mAdapter.getItem(position));
		if ((mProfile != null) && (workout != null)) {
			FragmentActivity activity = getActivity();
			LayoutInflater layoutinflater = activity.getLayoutInflater();
			View dview = layoutinflater.inflate(R.layout.notes_viewer, null, false);
			EditText ctlComments = (EditText)dview.findViewById(R.id.notes_text);
			// A workout with no info shows an empty editor.
			ctlComments.setText((workout.info != null) ? workout.info.tips : null);
			UIUtils.showViewDialog(activity, R.string.str_notesview, 0, dview, R.string.act_save, new TipsSaveListener(this, ctlComments,
					workout), R.string.act_discard, null);
		}
	}
	
	@SuppressLint("InflateParams")
	private void setupUserComments(int position, long rowId) {
		// Same flow as setupInstructions, but it edits info.comments, and CommentsSaveListener
		// stores the result.
		Workout workout = getWorkout((Cursor)mAdapter.getItem(position));
		if ((mProfile != null) && (workout != null)) {
			FragmentActivity activity = getActivity();
			LayoutInflater layoutinflater = activity.getLayoutInflater();
			View dview = layoutinflater.inflate(R.layout.notes_viewer, null, false);
			EditText ctlComments = (EditText)dview.findViewById(R.id.notes_text);
			ctlComments.setText((workout.info != null) ? workout.info.comments : null);
			UIUtils.showViewDialog(activity, R.string.str_notesview, 0, dview, R.string.act_save, new CommentsSaveListener(this, ctlComments,
					workout), R.string.act_discard, null);
		}
	}
	
	/**
	 * Passes the workout to the log dialog as JSON, with rowId as "target". The dialog reports back
	 * to onActivityResult under request code 260, which must match the case there.
	 */
	private void setupWorkoutLog(int position, long rowId) {
		try {
			// The adapter returns the cursor moved to this row. The same cursor gives both the
			// Workout and the "name" title, and any cursor or JSON error is caught and logged
			// below.
			Cursor cu = (Cursor)mAdapter.getItem(position);
			Workout workout = getWorkout(cu);
			if ((mProfile != null) && (workout != null)) {
				FragmentActivity activity = getActivity();
				Gson gson = GsonCreator.create();
				String workoutObj = gson.toJson(workout);
				WorkoutLogFragment logFragment = new WorkoutLogFragment();
				String title = cu.getString(cu.getColumnIndex("name"));
				Bundle args = new Bundle();
				args.putString("title", title);
				args.putLong("target", rowId);
				args.putString("workout", workoutObj);
				logFragment.setArguments(args);
				logFragment.setTargetFragment(this, Constants.WORKOUT_LOG_SETUP_REQUESTCODE);
				UIUtils.showDialogFragment(activity, logFragment, WORKOUTLOG_DIALOG_TAG);
			}
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
		}
	}
	
	/**
	 * Starts a profile reload. With a null profile it falls back to the "last_userid" preference,
	 * and an id of 0 or less does nothing. If the application holds a profile it is used, but when
	 * assignProgram is set and that profile has no program or is unregistered it is dropped and
	 * nothing loads. If the application holds none, a bare profile with just the user id is built.
	 * For example, onResume with id 42 and an application profile whose program is 0 leaves
	 * profile null, so no task runs.
	 */
	final void syncUserProfile(UserProfile profile, boolean assignProgram) {
		FragmentActivity activity = getActivity();
		SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		// The profile empty check will help avoid unnecessary calls to provider
		// to improve performance.
		if (profile == null) {
			// Try to retrieve the user profile from the provider, based on the
			// stored user id
			final long userId = prefs.getLong("last_userid", 0);
			if (userId > 0) {
				profile = XtremeApplication.getInstance().getProfile();
				if (profile != null) {
					if (assignProgram && ((profile.program == 0) || !profile.isRegistered())) {
						profile = null;
					}
				} else {
					profile = new UserProfile();
					profile.userid = userId;
				}
			}
		}
		// Start the background task that loads the profile
		if (profile != null) {
			// The task gets the profile together with the flag. showLoadingProgress(assignProgram)
			// shows the progress view only for program loads, and for other loads it switches back
			// to the content view.
			new ProfileLoadTask(this).execute(profile, assignProgram);
			// Update UI to indicate progress is being done
			showLoadingProgress(assignProgram);
		}
	}
	
	/**
	 * Does nothing while mProfile is still null, for example before the first load finishes.
	 * Otherwise it writes the workout and then reloads with assignProgram true.
	 */
	final void syncUserWorkout(UserProfile profile, Workout workout) {
		if ((profile != null) && (workout != null)) {
			// Update record values into provider
			XtremeApplication.getInstance().updateWorkoutDetails(profile, workout);
			// Reload the main frame
			syncUserProfile(profile, true);
		}
	}
	
	/**
	 * mProfile gates the note and log dialogs, the log result handling and the sync after a date
	 * change.
	 */
	final void updateScreenProfile(UserProfile profile) {
		mProfile = profile;
	}
	
	/**
	 * Uses the application's profile, not mProfile, and only when that profile has a program. A
	 * valid workout is copied and the copy's id, creation date and order are set to 0 before
	 * ref_prog is assigned, so the row's own object is left unchanged. An invalid workout is
	 * written as it is, with ref_prog set.
	 */
	void addToProgram(Workout workout) {
		UserProfile profile = XtremeApplication.getInstance().getProfile();
		if ((profile != null) && (profile.program != 0) && (workout != null)) {
			if (workout.isValid()) {
				workout = workout.makeCopy();
				workout.workoutid = 0;
				workout.cdate = 0;
				workout.iorder = 0;
			}
			workout.ref_prog = profile.program;
			// Update records on user's table, effectively adding it as
			// user added exercise to current program
			XtremeApplication.getInstance().updateWorkoutDetails(profile, workout);
		}
	}
	
	/**
	 * A selection of 0 means today. Either way the time is cut to midnight. With launchPicker set,
	 * the picker opens and gets the calendar and the property, and no field changes here.
	 * Otherwise the label and field are updated. A start later than the end clears the end. An end
	 * earlier than the start moves the start to the end's day, through a recursive call with
	 * syncChange false so only one sync runs. For example, with start at day D+3 and end chosen as
	 * D, both become day D: start at 00:00:00 and end at 23:59:59.
	 */
	void changeDateSelection(String property, long selection, boolean launchPicker, boolean syncChange) {
		FragmentActivity activity = getActivity();
		Calendar calendar = Calendar.getInstance();
		if (selection == 0) {
			// Reset the time part of the calendar to default time to coalesce
			// start and end dates.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		} else {
			// The user selection time is stored as new start/endtime option
			calendar.setTimeInMillis(selection);
			// Reset the time part of the calendar to default time to coalesce
			// start and end dates.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		// Any property other than PROP_STARTDATE updates the end label. A field is stored only for
		// the two known keys.
		final TextView ctl = property.equals(PROP_STARTDATE) ? mCtlStartdate : mCtlEnddate;
		if (launchPicker) {
			// Launches the datepicker with the given date
			UINavigationUtils.showDatePickerDialog(activity, calendar.getTimeInMillis(), new LogReportDatePickerListener(this, calendar,
					property));
		} else {
			// Display the selected date
			ctl.setText(DateUtils.formatDateTime(activity, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
			// All changes will update query to provider.
			if (property.equals(PROP_STARTDATE)) {
				mStartdate = calendar.getTimeInMillis();
				if ((mEnddate != 0) && (mStartdate > mEnddate)) {
					mEnddate = 0;
					mCtlEnddate.setText("");
				}
			} else if (property.equals(PROP_ENDDATE)) {
				mEnddate = calendar.getTimeInMillis();
				// Do a corresponding startdate setup
				if ((mStartdate != 0) && (mEnddate < mStartdate)) {
					// Move the startdate to the new enddate
					changeDateSelection(PROP_STARTDATE, calendar.getTimeInMillis(), false, false);
				}
				// Finally save the time of endate, but update to the latest
				// minute of the date
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				// The milliseconds were already set to 0 above, so the stored end is 23:59:59.000
				// of the chosen day.
				mEnddate = calendar.getTimeInMillis();
			}
			// The change is synced only once a profile with a program is loaded.
			if (syncChange && (mProfile != null) && (mProfile.program != 0)) {
				syncUserProfile(mProfile, true);
			}
		}
	}
	
	/**
	 * Called from the row popup with the row's position and id, and from the options menu with 0
	 * and 0 for the sort items only. Each sort case changes mSortOrder and posts HANDLER_RELOAD
	 * only if the order actually changes.
	 */
	void executeMenuCommand(MenuItem item, int position, long id) {
		FragmentActivity activity = getActivity();
		switch (item.getItemId()) {
			case R.id.menu_item_delete:
				askBeforeDeleteWorkout(id);
				break;
			case R.id.menu_item_exercise:
				Cursor cursor = (Cursor)mAdapter.getItem(position);
				if (cursor != null) {
					try {
						// The exercise id is read from the row's "ref_exer" column, and that
						// exercise's details view is opened.
						long exerciseId = cursor.getLong(cursor.getColumnIndex("ref_exer"));
						UINavigationUtils.switchToView(activity, Constants.VIEW_EXERCISES_DETAILS, exerciseId, null);
					} catch (Exception e) {
						LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
					}
				}
				break;
			case R.id.menu_item_existing: {
				cursor = (Cursor)mAdapter.getItem(position);
				if (cursor != null) {
					try {
						Workout workoutObj = getWorkout(cursor);
						// From this menu, only workouts that pass isValid are copied into the
						// program.
						if ((workoutObj != null) && workoutObj.isValid()) {
							addToProgram(workoutObj);
						}
					} catch (Exception e) {
						LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
					}
				}
			}
				break;
			case R.id.menu_item_notes:
				setupUserComments(position, id);
				break;
			case R.id.menu_item_log:
				setupWorkoutLog(position, id);
				break;
			case R.id.menu_item_instructions:
				setupInstructions(position, id);
				break;
			case R.id.menu_item_sort_name:
				if (!"name".equals(mSortOrder)) {
					mSortOrder = "name";
					mHandler.sendEmptyMessage(HANDLER_RELOAD);
				}
				break;
			case R.id.menu_item_sort_seq: {
				if (!"cdate".equals(mSortOrder)) {
					mSortOrder = "cdate";
					mHandler.sendEmptyMessage(HANDLER_RELOAD);
				}
			}
				break;
			case R.id.menu_item_sort_seq_desc: {
				// The order counts as already descending when it contains both "cdate" and "DESC".
				// Any other order, including "name", switches to "cdate DESC".
				if (!TextUtils.isEmpty(mSortOrder) && (TextUtils.indexOf(mSortOrder, "cdate") >= 0)
						&& (TextUtils.indexOf(mSortOrder, "DESC") != -1)) {
					// Do nothing, already sorting descending
				} else {
					mSortOrder = "cdate DESC";
					mHandler.sendEmptyMessage(HANDLER_RELOAD);
				}
			}
				break;
		}
	}
	
	/**
	 * Parses the current cursor row with a new Gson instance. A null cursor gives null.
	 */
	Workout getWorkout(Cursor cu) {
		return (cu != null) ? Workout.fromCursor(GsonCreator.create(), cu, false) : null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read first and saved state then overrides them. mProfile is cleared so the
		// dialogs stay disabled until a later load sets it.
		Bundle args = getArguments();
		if (args != null) {
			mViewArg = args.getLong("param");
			mStartdate = args.getLong(PROP_STARTDATE, 0);
			mEnddate = args.getLong(PROP_ENDDATE, 0);
		}
		mProfile = null;
		// Update the screen based on passed value
		if (savedInstanceState != null) {
			mViewArg = savedInstanceState.getLong("param");
			mStartdate = savedInstanceState.getLong(PROP_STARTDATE, 0);
			mEnddate = savedInstanceState.getLong(PROP_ENDDATE, 0);
			mSortOrder = savedInstanceState.getString(PROP_SORT);
			final String programJson = savedInstanceState.getString(PROP_PROGRAM);
			if (!TextUtils.isEmpty(programJson)) {
				// Set a program name for post initialization title setup in
				// handler
				mProgram = GsonCreator.create().fromJson(programJson, Program.class);
			}
			// ListView will automatically save and restore focus
			mListState = savedInstanceState.getParcelable(PROP_SCROLL);
		} else {
			FragmentActivity activity = getActivity();
			// Load the sort order from preferences
			SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			mSortOrder = prefs.getString("workout_option", "cdate");
		}
		// This runs even for zero values. A zero start becomes today at midnight, and a zero end
		// becomes today at 23:59:59. Start is set first so that a saved end earlier than the start
		// can pull the start back.
		changeDateSelection(PROP_STARTDATE, mStartdate, false, false);
		changeDateSelection(PROP_ENDDATE, mEnddate, false, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			FragmentActivity activity = getActivity();
			switch (requestCode) {
				case Constants.WORKOUT_LOG_SETUP_REQUESTCODE:
					Gson gson = GsonCreator.create();
					long target = data.getLongExtra("target", -1);
					if ((mAdapter != null) && (target > 0)) {
						// Store the edited workout and reload the list
						Workout workout = gson.fromJson(data.getStringExtra("workout"), Workout.class);
						syncUserWorkout(mProfile, workout);
					}
					// Display debugging message
					ToastUtils.showDebugToast(activity, new StringBuffer("Workout Log:").append(target).toString(), false);
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The scroll state is saved before the picker opens, so a reload caused by the new date
		// keeps the position.
		mListState = mListView.onSaveInstanceState();
		switch (v.getId()) {
			case R.id.action_start:
				changeDateSelection(PROP_STARTDATE, mStartdate, true, false);
				break;
			case R.id.action_end:
				changeDateSelection(PROP_ENDDATE, mEnddate, true, false);
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_report, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retrieve resources information from Resources
		final int footerHeight = getResources().getDimensionPixelSize(R.dimen.listview_divider_height);
		final int listPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_zero);
		final View root = inflater.inflate(R.layout.layout_myworkoutlog, container, false);
		mCtlSwitcher = (ViewSwitcher)root.findViewById(R.id.action_switcher);
		// The empty view is already declared in the fragment layout
		mEmptyTextView = (TextView)root.findViewById(android.R.id.empty);
		mListView = (ListView)root.findViewById(android.R.id.list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setDivider(null);
		mListView.setDividerHeight(footerHeight);
		ViewGroup.LayoutParams lparam = mListView.getLayoutParams();
		// Margins are applied only for FrameLayout or RelativeLayout parents; other layout params
		// are left untouched.
		if (lparam instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams)lparam).setMargins(listPadding, footerHeight, listPadding, footerHeight);
			mListView.setLayoutParams(lparam);
		} else if (lparam instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams)lparam).setMargins(listPadding, footerHeight, listPadding, footerHeight);
			mListView.setLayoutParams(lparam);
		}
		mListView.setOnItemClickListener(this);
		mCtlStartdate = (TextView)root.findViewById(R.id.action_start);
		mCtlStartdate.setOnClickListener(this);
		mCtlEnddate = (TextView)root.findViewById(R.id.action_end);
		mCtlEnddate.setOnClickListener(this);
		return root;
	}
	
	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void onDestroyView() {
		// changeCursor(null) also closes the old cursor. Messages are removed afterwards so no
		// handler callback touches the destroyed views.
		releaseAdapter(true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mListState = mListView.onSaveInstanceState();
		// Complete the default click action, squeeze in the listener from within here
		Object tag = v.getTag(R.id.tagId);
		if (v instanceof Checkable) {
			((Checkable)v).setChecked(true);
		}
		v.setTag(R.id.tagId, null);
		// Anchor the menu to the tagged view if there is one, else to the row view
		final View anchor = (tag != null) ? ((View)tag) : v;
		showContextMenu(position, id, anchor);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.menu_item_sort_name:
			case R.id.menu_item_sort_seq:
			case R.id.menu_item_sort_seq_desc:
				// The shared command handler changes mSortOrder. The result is committed to
				// preferences even when it did not change.
				executeMenuCommand(item, 0, 0);
				// Save the sort order to preferences
				FragmentActivity activity = getActivity();
				SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
				prefs.edit().putString("workout_option", mSortOrder).commit();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the profile from the stored user id, and requires one with a
		// program.
		syncUserProfile(null, true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("param", mViewArg);
		outState.putLong(PROP_STARTDATE, mStartdate);
		outState.putLong(PROP_ENDDATE, mEnddate);
		outState.putString(PROP_SORT, mSortOrder);
		if (mProgram != null) {
			// Serialize the Program object to Json string
			Gson gson = GsonCreator.create();
			String programJson = gson.toJson(mProgram);
			outState.putString(PROP_PROGRAM, programJson);
		}
		if (mListView != null) {
			outState.putParcelable(PROP_SCROLL, mListView.onSaveInstanceState());
		}
	}
	
	/**
	 * The list is detached first. The cursor is closed only when asked and only for a
	 * SimpleCursorAdapter. Because the adapter is now null, updateViewEmpty shows the empty text.
	 */
	void releaseAdapter(boolean clearCursor) {
		if (mAdapter != null) {
			mListView.setAdapter(null);
			if (clearCursor && (mAdapter instanceof SimpleCursorAdapter)) {
				((SimpleCursorAdapter)mAdapter).changeCursor(null);
			}
			mAdapter = null;
			updateViewEmpty();
		}
	}
	
	/**
	 * Builds a cursor adapter for the row layout and shows it inside the alpha-in animation
	 * wrapper. A null cursor counts as no data.
	 */
	void resetAdapter(FragmentActivity activity, Cursor cu) {
		// Set adapter to new cursor
		final int layoutid = R.xml.adapter_myworkoutlog_item;
		mAdapter = Adapters.loadCursorAdapter(activity, layoutid, cu);
		// Wrap the CursorAdapter with an AlphaInAnimationAdapter
		AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
		// Enables or disables the "No data" prompt
		final boolean hasData = (cu != null) ? (cu.getCount() > 0) : false;
		// Restore the saved scroll position
		if (mListState != null) {
			mListView.onRestoreInstanceState(mListState);
		}
		showListView(hasData);
	}
	
	/**
	 * Displays the context menu
	 *
	 * @param position
	 * @param rowId
	 * @param anchor
	 */
	void showContextMenu(int position, long rowId, View anchor) {
		FragmentActivity activity = getActivity();
		PopupMenu popupMenu = new PopupMenu(activity, anchor);
		final Menu menu = popupMenu.getMenu();
		MenuInflater menuInflater = popupMenu.getMenuInflater();
		menuInflater.inflate(R.menu.context_select_item, menu);
		// Assign a menu listener to respond to the click
		popupMenu.setOnMenuItemClickListener(new LogReportMenuListener(this, position, rowId));
		popupMenu.show();
	}
	
	void showListView(boolean hasData) {
		if (mListView != null) {
			// Update UI state to turn off the progress indicator
			showLoadingProgress(false);
			// The empty text and the list are shown in opposite states.
			mEmptyTextView.setVisibility(hasData ? View.GONE : View.VISIBLE);
			mListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
		}
	}
	
	void showListViewEmptyText(CharSequence text) {
		if (mEmptyTextView != null) {
			mEmptyTextView.setText(text);
		}
	}
	
	void showLoadingProgress(boolean showProgress) {
		// The second child of the switcher is the progress view
		if (mCtlSwitcher.getDisplayedChild() == 0) {
			if (showProgress) {
				mCtlSwitcher.showNext();
			}
		} else {
			if (!showProgress) {
				mCtlSwitcher.showPrevious();
			}
		}
	}
	
	/**
	 * A null program is stored, but no title message is sent. Otherwise the title is applied later
	 * by the handler, with the program name.
	 */
	void updateProgram(Program program) {
		mProgram = program;
		if (mProgram != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = HANDLER_SET_TITLE;
			msg.obj = mProgram.name;
			mHandler.sendMessage(msg);
		}
	}
	
	void updateViewEmpty() {
		if (mListView != null) {
			// Reads the adapter the ListView holds, which is the animation wrapper, not mAdapter.
			// A null adapter counts as empty.
			BaseAdapter adapter = (BaseAdapter)mListView.getAdapter();
			final boolean isEmpty = (adapter == null) || (adapter.getCount() == 0);
			// Reset the view states
			mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			mEmptyTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
	}
}
