/*
 * Lists exercises from the provider through loader 6, filtered by body part, equipment and a
 * prefix text search, and sorted by part then name. Each loaded cursor is also stored in a
 * DataBackupFragment found by tag, so resyncView can rebuild the list on resume from that cursor.
 * Without a stored cursor, resyncView posts a reload task instead. Filter buttons open
 * single-choice dialogs. Tapping a row opens a popup menu whose commands run through
 * executeMenuCommand.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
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
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.util.LogUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class ExercisesFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener,
		ISearchFilter {
	
	/**
	 * Message code that onSearchSubmit sends to mHandler to request a reload.
	 */
	static final int HANDLER_RELOAD = 1;
	
	private static final String CURSOR_FRAGMENT = "exercisesCursor";

	private static final String PROP_BPART = "bpart";

	private static final String PROP_EQUIP = "equip";

	private static final String PROP_FILTER = "filter";

	private static final String PROP_SCROLL = "lscroll";

	/**
	 * -1 means no body part filter. Otherwise it is an index into R.array.bodyparts, used both in
	 * the query and for the button label.
	 */
	int mBodypartFilter = -1;

	int mEquipmentFilter = -1;

	/**
	 * Null when there is no text search; onSearchSubmit turns empty text into null.
	 */
	String mTextFilter = null;

	/**
	 * List scroll state kept across navigation and menus. resetAdapter applies it once and then
	 * clears it.
	 */
	Parcelable mListState = null;

	ViewSwitcher mCtlSwitcher = null;

	ListView mListView = null;

	TextView mEmptyTextView = null;

	TextView mExercisesCountView = null;

	/**
	 * Null means no data is bound; resyncView uses this to decide whether to reload.
	 */
	BaseAdapter mAdapter = null;

	DataBackupFragment mBackupFragment = null;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new ExercisesHandler(this);

	/**
	 * Does nothing unless the profile has a nonzero program; the new Workout links that program to
	 * the exercise id.
	 */
	void addToWorkout(long ref_exer) {
		UserProfile profile = XtremeApplication.getInstance().getProfile();
		if (profile != null && profile.program != 0) {
			Workout details = new Workout();
			details.ref_prog = profile.program;
			details.ref_exer = ref_exer;
			XtremeApplication.getInstance().updateWorkoutDetails(profile,
					details);
		}
	}

	void executeMenuCommand(MenuItem item, int position, long id) {
		if (mListView != null) {
			// Scroll position is saved before leaving, so returning to the list restores it.
			mListState = mListView.onSaveInstanceState();

			FragmentActivity activity = getActivity();
			switch (item.getItemId()) {
			case R.id.mnu_edit_item:
				UINavigationUtils
						.switchToView(activity, Constants.VIEW_EXERCISES_DETAILS, id, null);
				break;
			case R.id.mnu_add_toweek:
				addToWorkout(id);
				break;
			default:
				break;
			}
		}
	}

	public String getFilterText() {
		return mTextFilter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Missing keys give -1 for each filter, meaning "all".
		if (savedInstanceState != null) {
			mBodypartFilter = savedInstanceState.getInt(PROP_BPART, -1);
			mEquipmentFilter = savedInstanceState.getInt(PROP_EQUIP, -1);
			mTextFilter = savedInstanceState.getString(PROP_FILTER);
			mListState = savedInstanceState.getParcelable(PROP_SCROLL);
		}
		// Cleared so that resyncView on resume treats the list as unbound until it finds a usable
		// cursor.
		mAdapter = null;

		FragmentManager fragManager = getFragmentManager();
		mBackupFragment = (DataBackupFragment) fragManager
				.findFragmentByTag(CURSOR_FRAGMENT);
		// On the first creation, no loader is started here and the progress view is shown.
		// Otherwise initLoader reconnects to the existing loader 6, which redelivers its last
		// cursor if it has one.
		if (mBackupFragment == null) {
			mBackupFragment = new DataBackupFragment();
			fragManager.beginTransaction().add(mBackupFragment, CURSOR_FRAGMENT).commit();

			showLoadingProgress(true);
		} else if (getLoaderManager().getLoader(6) != null) {
			getLoaderManager().initLoader(6, null, this);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bodyselect: {
			selectExercisesFilter(R.string.exercise_bodypart, R.array.bodyparts);
			break;
		}
		case R.id.equipselect: {
			selectExercisesFilter(R.string.exercise_equipment, R.array.equipment);
			break;
		}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A StringBuffer is used because TextUtils.isEmpty accepts any CharSequence, which lets
		// the checks below test whether anything has been written so far.
		StringBuffer filter = new StringBuffer("");

		if (mBodypartFilter >= 0) {
			// Selection 10 matches parts 4, 8 or 12, and selection 1 matches parts 3, 6 or 15. Any
			// other index is compared directly, e.g. body part 5 with equipment 2 gives "(part=5)
			// AND equipment=2".
			filter.append("(");
			if (mBodypartFilter == 10) {
				filter.append("part")
						.append("=")
						.append(4)
						.append(" OR ");
				filter.append("part")
						.append("=")
						.append(8)
						.append(" OR ");
				filter.append("part")
						.append("=")
						.append(12);
			} else if (mBodypartFilter == 1) {
				filter.append("part")
						.append("=")
						.append(3).append(" OR ");
				filter.append("part")
						.append("=")
						.append(6)
						.append(" OR ");
				filter.append("part")
						.append("=")
						.append(15);
			} else {
				filter.append("part").append("=")
						.append(mBodypartFilter);
			}
			filter.append(")");
		}
		if (mEquipmentFilter >= 0) {
			// " AND " is added only after an earlier clause, so the selection never starts with
			// it.
			if (!TextUtils.isEmpty(filter)) {
				filter.append(" AND ");
			}
			filter.append("equipment").append("=")
					.append(mEquipmentFilter);
		}
		if (!TextUtils.isEmpty(mTextFilter)) {
			if (!TextUtils.isEmpty(filter)) {
				filter.append(" AND ");
			}
			// Quotes are doubled so the search text stays inside the SQL literal
			filter.append("(").append("name")
					.append(" MATCH '").append(mTextFilter.replace("'", "''")).append("*')");
		}

		StringBuffer sort = new StringBuffer("part ASC, name ASC");

		return new CursorLoader(getActivity(),
				XtremeFitProvider.EXERCISES_CONTENT_URI, null,
                filter.toString(), null, sort.toString());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list's own divider is removed, and its height becomes both the spacing between rows
		// and the list's top and bottom margins.
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.swipe_divider_height);
		int margin = getResources().getDimensionPixelSize(R.dimen.swipe_side_padding);

		View view = inflater.inflate(R.layout.xfitctl_exerciselist, container, false);

		mCtlSwitcher = (ViewSwitcher) view.findViewById(R.id.ctl_switcher);
		mEmptyTextView = (TextView) view.findViewById(android.R.id.empty);

		mListView = (ListView) view.findViewById(android.R.id.list);
		// Single choice lets the tapped row stay checked while its popup menu is open.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setDivider(null);
		mListView.setDividerHeight(dividerHeight);
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Margins are set only for FrameLayout or RelativeLayout parents; any other parent keeps
        // the layout's own margins.
        if (params instanceof FrameLayout.LayoutParams) {
        	((FrameLayout.LayoutParams)params).setMargins(margin, dividerHeight, margin, dividerHeight);
        	mListView.setLayoutParams(params);
        } else if (params instanceof RelativeLayout.LayoutParams) {
        	((RelativeLayout.LayoutParams)params).setMargins(margin, dividerHeight, margin, dividerHeight);
        	mListView.setLayoutParams(params);
        }
		mListView.setOnItemClickListener(this);

		mExercisesCountView = (TextView) view.findViewById(R.id.searchcount);
		
		view.findViewById(R.id.bodyselect).setOnClickListener(this);
		view.findViewById(R.id.equipselect).setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onDestroyView() {
		releaseAdapter(false);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		// Saves scroll state before a menu command can navigate away.
		mListState = mListView.onSaveInstanceState();

		// A row may carry under tag_view the view to anchor the popup on. The tag is cleared
		// after one use, and the row itself is the fallback.
		Object tag = view.getTag(R.id.tag_view);
		if (view instanceof Checkable) {
			((Checkable) view).setChecked(true);
		}
		view.setTag(R.id.tag_view, null);

		View anchor = (View) tag;
		showContextMenu(position, id, anchor != null ? anchor : view);
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		FragmentActivity activity = getActivity();
		// The cursor is always stored in the backup fragment, even when the fragment is not
		// resumed. In that case, resyncView binds it on the next resume.
		if (mBackupFragment != null) {
			mBackupFragment.putData(cursor);
		}

		if (isResumed()) {
			showExerciseFilterSelection();
			resetAdapter(activity, cursor);
		}
	}

	/**
	 * swapCursor(null) detaches the cursor without closing it, since the loader owns it.
	 */
	public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter instanceof SimpleCursorAdapter) {
            ((SimpleCursorAdapter)mAdapter).swapCursor(null);
        }
		releaseAdapter(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		resyncView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(PROP_BPART, mBodypartFilter);
		outState.putInt(PROP_EQUIP, mEquipmentFilter);
		// An empty or null search text is saved as "". onCreateLoader treats that the same as
		// null.
		outState.putString(PROP_FILTER, TextUtils.isEmpty(mTextFilter) ? "" : mTextFilter);

		if (mListView != null) {
			outState.putParcelable(PROP_SCROLL, mListView.onSaveInstanceState());
		}
	}

	/**
	 * Acts only when at least one of the new and current texts is non-empty and the new text
	 * differs from the current one. For example: null then "" is ignored, "abc" then "abc" is
	 * ignored, "x" then "" clears the filter. Always returns true.
	 */
	public boolean onSearchSubmit(String text) {
		if ((!TextUtils.isEmpty(text) || !TextUtils.isEmpty(mTextFilter)) &&
			(TextUtils.isEmpty(mTextFilter) || !mTextFilter.equals(text))) {
				mTextFilter = text;
				if (TextUtils.isEmpty(mTextFilter)) {
					mTextFilter = null;
				}
				if (isResumed()) {
					// New results make the old scroll position meaningless. The reload is
					// requested only while resumed; otherwise onResume rebinds the list from the
					// stored cursor, which still reflects the old filter.
					mListState = null;
					mHandler.sendEmptyMessage(HANDLER_RELOAD);
				}
			}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();

		// With false, only the adapter reference is dropped. The cursor stays in the backup
		// fragment, so resyncView can bind it again on resume.
		releaseAdapter(false);
	}

	/**
	 * With detachAll false, only mAdapter is cleared. With true, the cursor adapter's cursor is
	 * closed (or, for another adapter type, the list's adapter is removed) and the stored cursor
	 * is dropped.
	 */
	void releaseAdapter(boolean detachAll) {
		if (mAdapter != null) {
			if (detachAll) {
	            if (mAdapter instanceof SimpleCursorAdapter) {
	                ((SimpleCursorAdapter)mAdapter).changeCursor(null);
	            } else {
	                mListView.setAdapter(null);
	            }
			}
			mAdapter = null;
		}
		if ((detachAll) && (mBackupFragment != null)) {
			mBackupFragment.putData(null);
		}
	}

	void reloadListView() {
		if (!isRemoving()) {
			mHandler.post(new ExercisesReloadTask(this));
		}
	}

	void resetAdapter(FragmentActivity activity, Cursor cursor) {
		mAdapter = Adapters.loadCursorAdapter(activity, R.xml.exercises, cursor);
        // The cursor adapter is wrapped so that rows fade in. mAdapter still refers to the
        // unwrapped adapter.
        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mListView);
        mListView.setAdapter(animAdapter);

        int exercisesCount = 0;
        if (cursor != null) {
        	exercisesCount = cursor.getCount();
        }
		
		// MessageFormat fills the row count into the count_exercises pattern; a null cursor counts
		// as 0.
		String count = MessageFormat.format(getString(R.string.count_exercises), exercisesCount);
		mExercisesCountView.setText(count);
		if (mListState != null) {
			mListView.onRestoreInstanceState(mListState);
			mListState = null;
		}
		showListView(exercisesCount > 0);
	}

	void resyncView() {
		FragmentActivity activity = getActivity();

        int exercisesCount = 0;
		// Relies on mBackupFragment having been set in onActivityCreated, which runs before
		// onResume. A closed cursor is not used.
		Cursor exercises = (Cursor) mBackupFragment.getData();
		if ((exercises != null) && (!exercises.isClosed())) {
			resetAdapter(activity, exercises);
			exercisesCount = exercises.getCount();
		}

		// If no adapter is bound yet, a reload is posted and the current views stay as they are
		// until the load finishes.
		boolean loading = (mAdapter == null);
		if (loading) {
			reloadListView();
		}
		if (!loading) {
			showExerciseFilterSelection();
			showListView(exercisesCount > 0);
		}
	}

	void selectExercisesFilter(int titleResId, int arrayResId) {
		try {
			int selectedItem = 0;

			FragmentActivity activity = getActivity();
			ArrayList<CharSequence> items = new ArrayList<CharSequence>();
			items.addAll(Arrays.asList(activity.getResources().getStringArray(arrayResId)));
			// "All" is inserted at position 0, so the checked row is filter + 1. A filter of -1
			// checks "All", and index 3 checks row 4.
			items.add(0, getString(R.string.all));

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					activity, android.R.layout.simple_list_item_single_choice,
					items);
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

			switch (arrayResId) {
			case R.array.bodyparts: {
				selectedItem = mBodypartFilter + 1;
				break;
			}
			case R.array.equipment: {
				selectedItem = mEquipmentFilter + 1;
				break;
			}
			}
			dialog.setIcon(0);
			dialog.setTitle(titleResId)
					.setNegativeButton(R.string.btn_cancel, null)
					.setSingleChoiceItems(adapter, selectedItem,
							new FilterDialogClickListener(this, arrayResId));
			dialog.show();
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment",
					"Failed to setup dialog:" + e.getMessage());
		}
	}

	void showContextMenu(int position, long id, View view) {
		FragmentActivity activity = getActivity();
		PopupMenu menu = new PopupMenu(activity, view);
		menu.inflate(R.menu.exercisefragment_item);

		UserProfile profile = XtremeApplication.getInstance().getProfile();
        // Uses the same condition as addToWorkout, so "add to week" appears only when that command
        // can act.
        if ((profile == null) || (profile.program == 0)) {
        	menu.getMenu().removeItem(R.id.mnu_add_toweek);
        }
		menu.setOnMenuItemClickListener(new ExerciseMenuItemClickListener(this, position, id));
		menu.show();
	}

	void showExerciseFilterSelection() {
		View view = getView();
		if (view != null) {
			FragmentActivity activity = getActivity();

			Button bodySelection = (Button) view.findViewById(R.id.bodyselect);
			if (bodySelection != null) {
				if (mBodypartFilter >= 0) {
					String[] bodyparts = activity.getResources().getStringArray(R.array.bodyparts);
					// The filter value is used directly as an index into the string array, so it
					// must stay within the array's range.
					bodySelection.setText(bodyparts[mBodypartFilter]);
				} else {
					bodySelection.setText(R.string.exercise_all_parts);
				}
			}
			Button equipSelection = (Button) view.findViewById(R.id.equipselect);
			if (equipSelection != null) {
				if (mEquipmentFilter >= 0) {
					String[] equipments = activity.getResources().getStringArray(R.array.equipment);
					equipSelection.setText(equipments[mEquipmentFilter]);
				} else {
					equipSelection.setText(R.string.exercise_all_equipment);
				}
			}
		}
	}

	void showListView(boolean hasRows) {
		if (mListView != null) {
			// Showing the list or the empty text also hides the loading view.
			showLoadingProgress(false);
			mEmptyTextView.setVisibility(hasRows ? View.GONE : View.VISIBLE);
			mListView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
		}
	}

	void showListViewEmptyText(CharSequence text) {
		if (mEmptyTextView != null) {
			mEmptyTextView.setText(text);
		}
	}

	/**
	 * Child 1 of the switcher is the loading view and child 0 is the content. The switcher flips
	 * only when its state differs from the one requested, so repeated calls do nothing.
	 */
	void showLoadingProgress(boolean show) {
		if (mCtlSwitcher.getDisplayedChild() == 0) {
			if (show)
				mCtlSwitcher.showNext();
		} else {
			if (!show)
				mCtlSwitcher.showPrevious();
		}
	}

}
