/*
 * Lists the user profiles found in exported backup data and lets the user restore one of them
 * within a chosen date range. On start it either reattaches a headless StreamReaderFragment found
 * by tag, posts a ProfileStreamReaderStarter to begin reading, runs ProfileReaderTask, or rebuilds
 * the list from the cached ExportData. The reader reports back through onActivityResult, after
 * which mDoneReading keeps it from being started again. Tapping a row opens a popup menu whose
 * restore command runs ProfileRestoreTask with the export data, the profile and both dates in
 * milliseconds.
 */
package com.evsalix.xtremefit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AnalyticsUtils;

import java.util.Calendar;

public class ProfileRestoreFragment extends Fragment
	implements OnItemClickListener,
			   OnClickListener {
	public static final String PROP_STARTDATE		= "startdate";
	public static final String PROP_ENDDATE			= "enddate";

	/**
	 * Bundle key that holds mDoneReading, not whether reading is in progress.
	 */
	private static final String PROP_READING		= "reader";
	private static final String READER_FRAGMENT		= "readerFragment";

	/**
	 * Range bounds in epoch milliseconds, where 0 means no date chosen yet; the end is stored as
	 * the last second of its day.
	 */
	long mStartdate				= 0;
	long mEnddate				= 0;
	/**
	 * Set once the stream reader result arrives, whatever its result code, and kept across
	 * recreation so the reader is not started twice.
	 */
	boolean mDoneReading 		= false;
	TextView mCtlReference;
	TextView mCtlStartdate;
	TextView mCtlEnddate;
	ListView mListView;
	View mLayoutCommands;
	ProgressBar mCtlProgress;
	Button mBtnAbort;
	BaseAdapter mAdapter		= null;
	ExportData mExportData		= null;
	StreamReaderFragment mReaderFragment	= null;
	ProfileReaderTask mRestoreReaderTask = null;
	ProfileRestoreTask mProfileRestoreTask = null;
	
	UserProfileAdapter.IBuilderInfoAdapter mBuilderInfoAdapter = new ProfileInfoBuilder(this);
	
	void closeView() {
		/* Ask the hosting activity to close this view */
		FragmentActivity activity = getActivity();
		// Does nothing if the host activity does not implement IActivityHandler or has no handler.
		if (activity instanceof IActivityHandler) {
			Handler handler = ((IActivityHandler)activity).getHandler();
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(ContainerActivity.HANDLER_CLOSE));
		}
	}

	private void abortReader() {
		if (mReaderFragment != null) {
			mReaderFragment.cancel();
			// Clearing the reference lets startStreamReader create a fresh reader later.
			mReaderFragment = null;
		}
	}
	
	/**
	 * Normalises the date to local midnight, with 0 meaning today, then either opens a picker that
	 * hands the calendar to ProfileDateSetListener, or writes the label and the matching field
	 * directly.
	 */
	void changeDateSelection(String which, long date, boolean useDlg, boolean refresh) {
		FragmentActivity activity = getActivity();
		Calendar cal = Calendar.getInstance();
		if (date == 0) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		else {
			cal.setTimeInMillis(date);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		// Any value other than PROP_STARTDATE selects the end label.
		TextView dateLabel = which.equals(PROP_STARTDATE) ? mCtlStartdate : mCtlEnddate; 
		if (useDlg) {
			UINavigationUtils.showDatePickerDialog(activity, cal.getTimeInMillis(), 
				new ProfileDateSetListener(this, cal, which));
		}
		else {
			dateLabel.setText(DateUtils.formatDateTime(activity, cal.getTimeInMillis(), 
															   DateUtils.FORMAT_ABBREV_ALL |
															   DateUtils.FORMAT_SHOW_YEAR));
			if (which.equals(PROP_STARTDATE)) {
				mStartdate = cal.getTimeInMillis();
				// A start later than the chosen end clears the end rather than moving it.
				if (mEnddate != 0 && mStartdate > mEnddate) {
					mEnddate = 0;
					mCtlEnddate.setText("");
				}
			}
			else if (which.equals(PROP_ENDDATE)) {
				// The end is assigned before the recursive call so the start check inside it sees
				// the new end and does not clear it.
				mEnddate = cal.getTimeInMillis();
				/* Move start date back to the end date if it lies beyond it */
				if (mStartdate != 0 && mEnddate < mStartdate)
					changeDateSelection(PROP_STARTDATE, cal.getTimeInMillis(), false, false);
				// Extends the end to 23:59:59 of its day so that whole day is included; picking 5
				// March gives an end of 5 March 23:59:59.000.
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				mEnddate = cal.getTimeInMillis();
			}
		}
	}
	
	void cancelRestoreReaderTask()
	{
		if (mRestoreReaderTask != null) {
			// Passing false lets running work finish without interruption; clearing the field lets
			// a new task be started.
			mRestoreReaderTask.cancel(false);
			mRestoreReaderTask = null;
		}
	}

	void cancelUserProfileRestore()
	{
		if (mProfileRestoreTask != null) {
			mProfileRestoreTask.cancel(false);
			mProfileRestoreTask = null;
		}
	}
	
	void executeMenuCommand(MenuItem menuItem, int position, long id) {
		if (mListView != null) {
			Context context = getActivity();
			UserProfile profile = (UserProfile)mAdapter.getItem(position);
			switch (menuItem.getItemId())
			{
			// Only the restore item is handled; other menu ids are ignored.
			case R.id.menu_profile_restore:
				AnalyticsUtils.getInstance(null).trackEvent("Activity", "Restored", "Restore", 17L);
				restoreUserProfile(profile);
				break;
			}
		}
	}
	
	/**
	 * Looks the reader up by tag so a retained instance is reused after recreation; returns true
	 * only when a new reader is being started, which happens only if none exists and reading is
	 * not done.
	 */
	boolean initFromReader() {
		FragmentManager manager = getFragmentManager();
		mReaderFragment = (StreamReaderFragment)manager.findFragmentByTag(READER_FRAGMENT);
		boolean starting = false;
		if (mReaderFragment == null && !mDoneReading) {
			starting = true;
			Runnable r = new ProfileStreamReaderStarter(this, manager);
			UINavigationUtils.runInUIThread(getActivity(), r);
		}
		return starting;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		/* Restore reader state and date range */
		super.onActivityCreated(savedInstanceState);
		// Missing keys default to 0, meaning no date.
		if (savedInstanceState != null) {
			mDoneReading	= savedInstanceState.getBoolean(PROP_READING);
			mStartdate		= savedInstanceState.getLong(PROP_STARTDATE, 0);
			mEnddate		= savedInstanceState.getLong(PROP_ENDDATE, 0);
		}
		// Both calls always run so the labels show a value; with nothing saved the range becomes
		// today, from midnight to 23:59:59.
		changeDateSelection(PROP_STARTDATE, mStartdate, false, false);
		changeDateSelection(PROP_ENDDATE, mEnddate, false, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case Constants.STREAM_READER_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// The launcher is posted only when the reader is still attached; in every case
				// reading is marked done and the reference dropped.
				if (mReaderFragment != null) {
					FragmentActivity activity = getActivity();
					Runnable r = new RestoreReaderLauncher(this, activity);
					UINavigationUtils.runInUIThread(activity, r);
				}
			}
			mDoneReading = true;
			mReaderFragment = null;
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		String dateLabel = null;
		switch (view.getId())
		{
		case R.id.text_startdate:
			dateLabel = PROP_STARTDATE;
			break;
		case R.id.text_enddate:	
			dateLabel = PROP_ENDDATE;
			break;
		case R.id.btn_restore_abort:
			abortReader();
			closeView();
			break;
		default:
			break;
		}
		// The picker is seeded with the current value of the tapped date, or today if it is 0.
		if (dateLabel != null)
			changeDateSelection(dateLabel, dateLabel.equals(PROP_STARTDATE) ? mStartdate : mEnddate, true, false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/* Setup fragment layout */
		int h = getResources().getDimensionPixelSize(R.dimen.image_devices_height);
		int p = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
		
		View view = inflater.inflate(R.layout.fragment_restore_profiles, container, false);
		mCtlReference = (TextView)view.findViewById(R.id.text_profile_reference);
		mListView = (ListView)view.findViewById(R.id.list_profiles);
		mListView.setOnItemClickListener(this);
		mLayoutCommands = view.findViewById(R.id.layout_profile_commands);
		mCtlProgress = (ProgressBar)view.findViewById(R.id.progress_restore);
		mBtnAbort = (Button)view.findViewById(R.id.btn_restore_abort);
		mBtnAbort.setOnClickListener(this);
		// Placeholder text; resetAdapter replaces it with the found or none-found message.
		mCtlReference.setText(Html.fromHtml(getString(R.string.msg_profile_found)));
		mCtlStartdate = (TextView)view.findViewById(R.id.text_startdate);
		mCtlStartdate.setOnClickListener(this);
		mCtlEnddate = (TextView)view.findViewById(R.id.text_enddate);
		mCtlEnddate.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending tasks and the adapter are tied to the view, so they are released with it.
		cancelRestoreReaderTask();
		cancelUserProfileRestore();
		releaseAdapter(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object tag = view.getTag(R.id.key_item_selector);
		if (view instanceof Checkable) {
			((Checkable)view).setChecked(true);
		}
		// The selector tag is cleared after the row is marked checked, before the menu appears.
		view.setTag(R.id.key_item_selector, null);
		showContextMenu(position, id, view);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		/* Save reader state and date range */
		super.onSaveInstanceState(outState);
		outState.putBoolean(PROP_READING, mDoneReading);
		outState.putLong(PROP_STARTDATE, mStartdate);
		outState.putLong(PROP_ENDDATE, mEnddate);
	}

	@Override
	public void onStart() {
		super.onStart();
		/* Start profile reader */
		if (!initFromReader() &&
			 mReaderFragment == null) {
			// Reached only when reading is done and no reader is attached; cached data avoids
			// reading again after a stop.
			if (mExportData == null)
				startRestoreReaderTask();
			else
				resetAdapter(getActivity(), mExportData);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The adapter is dropped on every stop; onStart rebuilds it from mExportData.
		releaseAdapter(false);
	}
	
	void releaseAdapter(boolean refresh) {
		if (mAdapter != null) {
			mListView.setAdapter(null);
			mAdapter = null;
		}
	}
	
	void resetAdapter(FragmentActivity activity, ExportData data) {
		/* Build user profile adapter from the exported data */
		UserProfileAdapter userAdapter = new UserProfileAdapter(activity, mBuilderInfoAdapter);
		
		// Each user in the data becomes one row; null data yields an empty list.
		if (data != null && data.users != null) {
			for (UserProfile up : data.users)
				userAdapter.add(up);
		}
		if (data != null && data.programs != null && data.programs.size() > 0) {
			// The first program's start time is in seconds, so 1000 becomes 1,000,000 ms; a
			// positive time earlier than the current start moves the start back to that day's
			// midnight.
			long time = ((long)data.programs.get(0).started)*1000;
			if (time > 0 && time < mStartdate)
				changeDateSelection(PROP_STARTDATE, time, false, false);
		}
		mAdapter = userAdapter;
		mListView.setAdapter(userAdapter);
		// Kept so onStart can rebuild the list and a restore can use the same data.
		mExportData = data;
		// The message switches between none found and found according to the row count.
		if (mAdapter.getCount() == 0)
			mCtlReference.setText(Html.fromHtml(getString(R.string.msg_profile_none_found)));
		else
			mCtlReference.setText(Html.fromHtml(getString(R.string.msg_profile_found)));
	}
	
	void restoreUserProfile(UserProfile profile) {
		// Only one restore runs at a time; later requests are ignored until the field is cleared.
		if (mProfileRestoreTask == null) {
			FragmentActivity activity = getActivity();
			mProfileRestoreTask = new ProfileRestoreTask(this);
			mProfileRestoreTask.execute(activity, mExportData, profile, mStartdate, mEnddate);
		}
	}
	
	void showContextMenu(int position, long id, View view) {
		Context context =getActivity();
		PopupMenu popup = new PopupMenu(context, view);
		popup.inflate(R.menu.restore_command);
		UserProfile profile = (UserProfile)mAdapter.getItem(position);
		// The listener keeps the row position and id for executeMenuCommand's lookup.
		popup.setOnMenuItemClickListener(new ProfileMenuClickListener(this, position, id));
		popup.show();
	}
	
	void showProgress(boolean show) {
		// Shows the indeterminate progress and the command layout holding the abort button while
		// reading, and hides them otherwise.
		mCtlProgress.setIndeterminate(show);
		mLayoutCommands.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	void startRestoreReaderTask() 
	{
		// A second call while a reader task exists does nothing.
		if (mRestoreReaderTask == null) {
			FragmentActivity activity = getActivity();
			mRestoreReaderTask = new ProfileReaderTask(this);
			mRestoreReaderTask.execute(activity);
		}
	}
	
	void startStreamReader(FragmentManager manager) {
		if (mReaderFragment == null) {
			showProgress(true);
			mReaderFragment = new StreamReaderFragment();
			Bundle args = new Bundle();
			// The reader is told not to wait.
			args.putBoolean("wait", false);
			mReaderFragment.setArguments(args);
			// The target and request code route the reader's result to onActivityResult.
			mReaderFragment.setTargetFragment(this, Constants.STREAM_READER_REQUESTCODE);
			// Added without a view under the tag that initFromReader looks up.
			manager.beginTransaction().add(mReaderFragment, READER_FRAGMENT).commit();
		}
	}
}
