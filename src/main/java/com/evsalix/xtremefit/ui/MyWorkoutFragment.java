/*
 * Shows the workouts loaded for the current profile in a list, with a selected-date label, program
 * and schedule buttons, and a popup menu for each row. onResume starts loading through
 * syncUserWorkout, which runs a LoadWorkoutTask for the profile and flips the view switcher to its
 * progress child. resetAdapter installs a row cursor, and updateProfile stores the profile and
 * hides progress. mSchedule holds the chosen day and mListState the scroll position; both are
 * saved across recreation, and the scroll position is re-applied whenever a new adapter arrives.
 * Row edits go out through dialogs and come back through listeners or onActivityResult, which push
 * the change and reload.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.ShareActionProvider;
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
import com.evsalix.xtremefit.provider.XtremeFitProvider;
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

public class MyWorkoutFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	@SuppressWarnings("hiding")
	private static final String					TAG = "viewFragment";
	private static final String					PROP_SCHEDULE = "schedule";
	private static final String					PROP_SCROLL = "lscroll";
	private static final int					HANDLER_ERROR = 100;
	private static final int					HANDLER_RELOAD = 1;
	private static final String					WORKOUTLOG_DIALOG_TAG = "workoutlog_dialog";
	
	/**
	 * Selected day as epoch milliseconds. It stays 0 until changeDateSelection normalises it, and
	 * it is sent as the report end date.
	 */
	long						mSchedule = 0;
	UserProfile					mProfile = null;
	Program						mProgram = null;
	/**
	 * Scroll state captured on clicks and restored each time resetAdapter installs a new adapter,
	 * so reloads keep the list position.
	 */
	Parcelable					mListState = null;
	ListView					mListView;
	TextView					mEmptyTextView;
	TextView					mCtlCalendar;
	ViewSwitcher				mCtlSwitcher;
	/**
	 * The inner cursor adapter. The list itself holds an animation wrapper around it, so row
	 * cursors are read through this field rather than through mListView.getAdapter().
	 */
	BaseAdapter					mAdapter = null;

	/**
	 * Receives HANDLER_ERROR when a button needs a profile that has not been loaded yet.
	 */
	@SuppressLint("HandlerLeak")
	Handler						mHandler = new MyWorkoutHandler(this);
	
	private void askBeforeDeleteWorkout (final long target) 
	{
		// Only the positive button deletes, by passing the row id to MyWorkoutDeleteListener;
		// cancel has no listener and just dismisses. Any failure while building the dialog is
		// logged, not thrown.
		try {
			final FragmentActivity activity = getActivity();
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
			dlgBuilder.setIcon(0);
			dlgBuilder.setMessage(R.string.workout_delete_prompt)
			.setNegativeButton(R.string.workout_delete_cancel,  null)
			.setPositiveButton(R.string.menuitem_delete, new MyWorkoutDeleteListener(this, activity, target));
			dlgBuilder.show();			
		}
		catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to clear downloads:" + e.getMessage());
    	}
	}

	@SuppressLint("InflateParams")
	private void setupInstructions(int position, long target)
	{
		// The workout is decoded from the row cursor at position; nothing is shown when either the
		// row or the profile is missing.
		Workout wko = getWorkout((Cursor) mAdapter.getItem(position));
		if(mProfile != null && wko != null) {
			FragmentActivity activity = getActivity();
			// Inflated without a parent, hence the lint suppression; the dialog supplies the
			// container.
			View v = activity.getLayoutInflater().inflate(R.layout.next_include_edittext2, null, false);
			EditText ctlInfo = (EditText) v.findViewById(R.id.ctlInformation);
			// Prefills the field with the current tips, or leaves it empty when the workout has no
			// info block.
			ctlInfo.setText((wko.info != null) ? wko.info.tips : null);
			// The edit button hands the field and the workout to MyWorkoutTipsListener; cancel has
			// no listener, so nothing is saved.
			UIUtils.showViewDialog(activity, 
					R.string.dialog_instructions_prompt, 0, v, R.string.menuitem_edit, 
					new MyWorkoutTipsListener(this, ctlInfo, wko), 
					R.string.cancel, null);
		}
	}
	
	@SuppressLint("InflateParams") 
	private void setupUserComments(int position, long target)
	{
		Workout wko = getWorkout((Cursor) mAdapter.getItem(position));
		if(mProfile != null && wko != null) {
			FragmentActivity activity = getActivity();
			View v = activity.getLayoutInflater().inflate(R.layout.next_include_edittext2, null, false);
			EditText ctlComments = (EditText) v.findViewById(R.id.ctlInformation);
			// Same dialog as the instructions one, except that the field edits info.comments and
			// MyWorkoutCommentsListener receives it.
			ctlComments.setText((wko.info != null) ? wko.info.comments : null);
			UIUtils.showViewDialog(activity, 
					R.string.dialog_instructions_prompt, 0, v, R.string.menuitem_edit, 
					new MyWorkoutCommentsListener(this, ctlComments, wko), 
					R.string.cancel, null);
		}
	}
	
	private void setupWorkoutLog(int position, long target)
	{
		try {
			Cursor cursor = (Cursor) mAdapter.getItem(position);
			Workout wko = getWorkout(cursor);
			if(mProfile != null && wko != null) {
				FragmentActivity activity = getActivity();
				Gson gson = GsonCreator.create();
				WorkoutLogFragment frag = new WorkoutLogFragment();
				// The workout travels as JSON in the arguments; the matching case in
				// onActivityResult decodes it back with the same GsonCreator setup.
				String workout = gson.toJson(wko);
				String title = cursor.getString(cursor.getColumnIndex("name"));
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putLong("target", target);
				bundle.putString("workout", workout);
				
				frag.setArguments(bundle);
				// The target fragment and request code route the dialog's result back to
				// onActivityResult here, under WORKOUT_LOG_SETUP_REQUESTCODE.
				frag.setTargetFragment(this, Constants.WORKOUT_LOG_SETUP_REQUESTCODE);
				UIUtils.showDialogFragment(activity, frag, WORKOUTLOG_DIALOG_TAG);
			}
		}
		catch (Exception e) {
			LogUtils.LOGE(TAG, "DB cursor error:" + e.getMessage());
		}
	}
	
	final void syncUserWorkout(UserProfile profile, Workout wko) 
	{
		if(profile != null && wko != null) {
			// Saves the edited workout through the application first, then reloads the list
			// content. Either argument being null skips both steps.
			XtremeApplication.getInstance().updateWorkoutDetails(profile, wko);
			syncUserWorkout(profile, true, true);
		}
	}

	final void syncUserWorkout(UserProfile profile, boolean refresh, boolean contentOnly) 
	{
		// Falls back to the application's profile when none is passed. If there is none there
		// either, it only hides progress and returns.
		if(profile == null) {
			profile = XtremeApplication.getInstance().getProfile();
			if(profile == null) {
				showLoadingProgress(false);
				return;
			}
		}
		// The reload runs only when contentOnly is true; with false, nothing changes and progress
		// is left as it was.
		if(contentOnly && profile != null) {
			LoadWorkoutTask task = new LoadWorkoutTask(this);
	    	task.execute(profile);
	    	// Switches to the progress child; updateProfile switches back.
	    	showLoadingProgress(true);
		}
	}

	final void updateProfile(UserProfile profile) 
	{
		// Stores the loaded profile and returns the switcher to its content child.
		mProfile = profile;
		showLoadingProgress(false);
	}
	
	/**
	 * dateTime 0 means today at local midnight. With launchPicker set, this only opens the date picker.
	 * Otherwise it stores the date and, if notify is set and a non-zero program is assigned,
	 * reloads.
	 */
	void changeDateSelection(String name, long dateTime, boolean launchPicker, boolean notify)
	{
		final FragmentActivity activity = getActivity();
		Calendar cal = Calendar.getInstance();
		// Example: a call made at 14:35:20.123 with 0 keeps today's date and zeroes the time to
		// 00:00:00.000, so every call without a saved date resolves to the same value that day.
		if(dateTime == 0) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		else {
			cal.setTimeInMillis(dateTime);
		}

		TextView ctl = (name.equals(PROP_SCHEDULE)) ? mCtlCalendar : mCtlCalendar;
		// The label shows the abbreviated date with its year, formatted for the device locale.
		ctl.setText(DateUtils.formatDateTime(activity, cal.getTimeInMillis(), 
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
		
		if(launchPicker) {
			// The picker starts at the current value. The chosen date is handled by
			// MyWorkoutDatePickerListener, and mSchedule is left unchanged here.
			UINavigationUtils.showDatePickerDialog(activity, 
					cal.getTimeInMillis(), new MyWorkoutDatePickerListener(this, cal, name));
		}
		else if(name.equals(PROP_SCHEDULE)) {
			mSchedule = cal.getTimeInMillis();
			// A profile whose program is 0 never triggers a reload from a date change.
			if(notify && mProfile!= null && mProfile.program != 0) {
		    	syncUserWorkout(mProfile, true, true);
			}
		}
	}
	
	void executeMenuCommand(MenuItem item, int position, long id) 
	{
		FragmentActivity activity = getActivity();
		
		// id is the list row id of the clicked item, and position indexes mAdapter to reach the
		// row cursor.
		switch (item.getItemId()) {
        case R.id.menuitem_delete:
        	askBeforeDeleteWorkout(id);
            break;
        case R.id.menuitem_backto_exercise: 
        	{
            	Cursor cursor = (Cursor) mAdapter.getItem(position);
            	if(cursor != null) {
		    		try {
		    			// ref_exer links the workout row to its exercise, which then opens in the
		    			// exercise details view.
		    			long exercid = cursor.getLong(cursor.getColumnIndex("ref_exer"));
		    			UINavigationUtils.switchToView(activity, Constants.VIEW_EXERCISES_DETAILS, exercid, null);
		    		}
		        	catch (Exception e) {
		    			LogUtils.LOGE(TAG, "DB cursor error:" + e.getMessage());
		        	}
            	}
        	}
            break;
        case R.id.menuitem_usercomments: 
        	setupUserComments(position, id);
        	break;
        case R.id.menuitem_instructions: 
        	setupInstructions(position, id);
        	break;
        case R.id.menuitem_showlogs: 
        	setupWorkoutLog(position, id);
        	break;
        default:
            break;
		}
	}
	
	Workout getWorkout(Cursor cursor)
	{
		// Returns null for a null cursor, so callers need to test only one value.
		return (cursor != null) ? Workout.fromCursor(GsonCreator.create(), cursor, false) : null;
	}
	
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        //Always call to restore instance.
    	super.onActivityCreated(savedInstanceState);
    	// The profile is cleared, so the buttons post HANDLER_ERROR until a load sets it again.
    	mProfile = null;
    	if(savedInstanceState != null) {
    		mSchedule = savedInstanceState.getLong(PROP_SCHEDULE, 0L);
    		mListState = savedInstanceState.getParcelable(PROP_SCROLL);
    	}
    	// notify is false, so this only sets the label and turns a zero mSchedule into today's
    	// midnight; loading waits for onResume.
    	changeDateSelection(PROP_SCHEDULE, mSchedule, false, false);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	super.onActivityResult(requestCode, resultCode, data);
 
		final FragmentActivity activity = getActivity();
    	if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case Constants.SETUP_PROGRAM_REQUESTCODE:
				// The chosen program id only drives a debug toast here.
				long programId = data.getLongExtra("data", 0);
				ToastUtils.showDebugToast(activity, 
						new StringBuffer("Workout Program Selected:").append(programId).toString(), false);
				break;
				
			case Constants.WORKOUT_LOG_SETUP_REQUESTCODE:
				
				// The target defaults to -1, so a missing target skips the sync. A null workout
				// string decodes to null, which syncUserWorkout ignores.
				long target = data.getLongExtra("target", -1);
				String workout = data.getStringExtra("workout");
				if(mAdapter != null && target > 0) {
					Gson gson = GsonCreator.create();
					Workout wko = gson.fromJson(workout, Workout.class);
					syncUserWorkout(mProfile, wko);
				}

				ToastUtils.showDebugToast(activity, 
						new StringBuffer("Workout Log:").append(target).toString(), false);
				break;
			}
    	}
	}
    
	@Override
	public void onClick(View v) 
	{
		int viewId = v.getId();
		// The scroll position is captured before any navigation, so a later reload can restore it.
		mListState = mListView.onSaveInstanceState();
		switch(viewId) {
		case R.id.ctlMenuProgram:
			if(mProfile != null) {
				UINavigationUtils.switchToView(getActivity(), Constants.VIEW_SETUP_PROGRAM, 0, null);
			}
			else
				mHandler.sendEmptyMessage(HANDLER_ERROR);
			break;
		case R.id.ctlMenuSchedule:
			if(mProfile != null) {
				final FragmentActivity activity = getActivity();
				Bundle bundle = new Bundle();
				if(mProgram != null && mProgram.isValid()) {
					// Stored times are in seconds and are converted to milliseconds, e.g. 86400
					// becomes 86400000. The program start is used while the program is valid;
					// otherwise the profile creation time is used.
					bundle.putLong("startdate", mProgram.started * 1000L);
				}
				else {
					bundle.putLong("startdate", mProfile.created * 1000L);
				}
				// The end date is the selected day, which is already in milliseconds.
				bundle.putLong("enddate", mSchedule);
				UINavigationUtils.switchToView(activity, Constants.VIEW_PROGRAMS_REPORTLOG, mProfile.program, bundle);
			}
			else
				mHandler.sendEmptyMessage(HANDLER_ERROR);
			break;
		case R.id.ctlCalendar:
			changeDateSelection(PROP_SCHEDULE, mSchedule, true, false);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_menu_workout, menu);
		MenuItem item = menu.findItem(R.id.action_export_workout);
		if(item != null) {
			// The share action offers the provider's userdata.xfit file as a binary stream.
			Uri attUri = XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon()
					.appendPath("userdata.xfit").build();
			ShareActionProvider shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
			shareProvider.setShareIntent(ManageProfileFragment.buildDefaultShareIntent("application/octet-stream", attUri));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Resources res = getResources();
		int itemSpacing = res.getDimensionPixelSize(R.dimen.page_item_spacing);
		int pageSpacing = res.getDimensionPixelSize(R.dimen.page_full_margin);
		
		View root = inflater.inflate(R.layout.page_workout_layout, container, false);
        
		mCtlCalendar = (TextView) root.findViewById(R.id.ctlCalendar);
    	mCtlSwitcher = (ViewSwitcher) root.findViewById(R.id.vwSwitcher);
		mEmptyTextView = (TextView) root.findViewById (android.R.id.empty);
		mListView = (ListView) root.findViewById(android.R.id.list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// No list view dividers
		mListView.setDivider(null);
		// Clearing the drawable resets the divider height to 0, so the height must be set
		// afterwards; the result is an empty gap of itemSpacing pixels between rows.
		mListView.setDividerHeight(itemSpacing);
		
		// Margins are adjusted only when the parent is a FrameLayout or a RelativeLayout; other
		// parents keep the layout's own margins.
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
        if(params instanceof FrameLayout.LayoutParams) {
        	((FrameLayout.LayoutParams) params).setMargins(pageSpacing, itemSpacing, pageSpacing, itemSpacing);
        	mListView.setLayoutParams(params);
        }
        else if(params instanceof RelativeLayout.LayoutParams) {
        	((RelativeLayout.LayoutParams) params).setMargins(pageSpacing, itemSpacing, pageSpacing, itemSpacing);
        	mListView.setLayoutParams(params);
        }
		mListView.setOnItemClickListener(this);
				
		root.findViewById(R.id.ctlMenuProgram).setOnClickListener(this);
		root.findViewById(R.id.ctlCalendar).setOnClickListener(this);
		root.findViewById(R.id.ctlMenuSchedule).setOnClickListener(this);
		
		return root;
	}

	@Override
	public void onDestroyView() 
	{
		// Closes the cursor and detaches the adapter before the views go. Removing handler
		// messages stops late callbacks from touching destroyed views.
		releaseAdapter(true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Scroll state is kept so the list returns to this spot after a reload.
		mListState = mListView.onSaveInstanceState();
		
		// Anchor the context menu on the tagged highlight view, if any
		Object obj = view.getTag(R.id.tagId);
		// When set, the tag names the view that anchors the popup. It is cleared after use, so a
		// later click falls back to the row itself.
		View highlight = (obj != null) ? (View) obj : view;

		// Force checkable state 
		if(view instanceof Checkable) {
			((Checkable) view).setChecked(true);
		}
		view.setTag(R.id.tagId, null);
		
		showContextMenu(position, id, highlight);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		switch(item.getItemId()) {
		case R.id.action_export_workout:
			if(mProfile != null) {
				final FragmentActivity activity = getActivity();
				Bundle bundle = new Bundle();
				// Opens profile management for this user. The item counts as handled even when no
				// profile is loaded.
				UINavigationUtils.startActivityView(activity, Constants.VIEW_MANAGE_PROFILE, mProfile.userid, bundle);
			}
	        result = true;
	        break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
    	// Reloads every time the fragment resumes, taking the profile from the application.
    	syncUserWorkout(null, true, true);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) 
	{
		super.onSaveInstanceState(bundle);
		bundle.putLong(PROP_SCHEDULE, mSchedule);
		// Scroll state is saved only while the list view exists.
		if(mListView != null) {
			bundle.putParcelable(PROP_SCROLL, mListView.onSaveInstanceState());
		}
	}
	
	void releaseAdapter(boolean reset)
	{
		if(mAdapter != null) {
			// The list drops the adapter before the cursor is closed, so it never reads from a
			// closed cursor.
			mListView.setAdapter(null);
            // With reset true, changeCursor(null) closes the current cursor; with false, the
            // cursor is left open.
            if(reset && (mAdapter instanceof SimpleCursorAdapter)) {
            	((SimpleCursorAdapter) mAdapter).changeCursor(null);
            }
			mAdapter = null;
			updateViewEmpty();
		}
	}

	void resetAdapter(FragmentActivity activity, Cursor cursor)
	{
		mAdapter = Adapters.loadCursorAdapter(activity, R.layout.fragment_item_workout, cursor);
		
		// The animation wrapper needs the list reference to run its fade-ins, while mAdapter keeps
		// the inner adapter for cursor access.
		AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
		// Restoring after setAdapter means the saved position refers to rows that exist.
		if(mListState != null) {
			mListView.onRestoreInstanceState(mListState);
		}
		updateViewEmpty();
	}

	void showContextMenu(int position, long id, View anchor)
	{
		final FragmentActivity activity = getActivity();
		PopupMenu popup = new PopupMenu(activity, anchor);
		popup.inflate(R.menu.cmenu_workoutlists);
		// The listener receives the row position and id for whichever command is chosen.
		popup.setOnMenuItemClickListener(new MyWorkoutMenuClickListener(this, position, id));
		popup.show();
	}
	
	void showLoadingProgress(boolean loading) 
	{
		// Loading moves the switcher to child 1 and not loading moves it back to child 0; repeated
		// calls with the same flag leave it where it is.
		if(mCtlSwitcher.getDisplayedChild() == 0) {
 			if(loading)
 				mCtlSwitcher.showNext();
 		}
 		else if(!loading)
 			mCtlSwitcher.showPrevious();
	}
    
	void updateProgram(Program prog)
	{
		mProgram = prog;
	}
	
	void updateViewEmpty()
	{
		if(mListView != null) {
			BaseAdapter adapter = (BaseAdapter) mListView.getAdapter();
			// Empty means no adapter or zero rows, and in that case the empty text replaces the
			// list.
			boolean empty = (adapter == null || adapter.getCount() == 0);
			mListView.setVisibility(empty ? View.GONE: View.VISIBLE);
			mEmptyTextView.setVisibility(empty ? View.VISIBLE: View.GONE);
		}
	}
}
