/*
 * Lists workout programs whose started column is 0, sorted by name and optionally narrowed by a
 * full-text search term, and opens a popup menu of actions for a tapped row. A CursorLoader
 * queries the programs content URI. Each finished cursor is stored in a holder fragment kept in
 * the fragment manager under a tag, so a recreated instance can rebuild its adapter in onResume
 * from that cursor. A ViewSwitcher moves between a progress pane and the list or its empty text.
 * In select mode a chosen program goes back to the target fragment or the activity as a result;
 * otherwise it is sent as a local broadcast.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.Adapters;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

public class ProgramsFragment
	extends Fragment
	implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, ISearchFilter {

	/**
	 * Keys for the arguments and the saved state bundle; the "mode" key must match the one
	 * SetupProgramFragment puts in the arguments.
	 */
	private static final String PROP_MODE = "mode";
	private static final String PROP_SCROLL = "lscroll";
	private static final String PROP_FILTER = "filter";
	private static final String CURSOR_FRAGMENT = "programsCursor";
	/**
	 * Message code that onSearchSubmit sends to mHandler when the filter changes.
	 */
	private static final int HANDLER_RELOAD = 1;

	/**
	 * Starts as viewer mode; the arguments and then the saved state may override it in
	 * onActivityCreated.
	 */
	int mMode = Constants.MODE_VIEWER;
	String mTextFilter = null;
	/**
	 * List scroll state, restored once by resetAdapter and then cleared; set to null on a new
	 * filter so new results start at the top.
	 */
	Parcelable mListState = null;
	ViewSwitcher mCtlSwitcher = null;
	ListView mListView = null;
	TextView mEmptyTextView = null;
	BaseAdapter mAdapter = null;
	DataBackupFragment mBackupFragment = null;
	/**
	 * Messages and runnables queued on this handler are dropped in onDestroyView.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new ProgramsHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle sourceArgs = getArguments();

		if (sourceArgs != null) {
			mMode = sourceArgs.getInt(PROP_MODE, Constants.MODE_VIEWER);
		}
		// Read after the arguments, so a saved mode wins over the one passed in.
		if (savedInstanceState != null && savedInstanceState.containsKey(PROP_MODE)) {
			mMode = savedInstanceState.getInt(PROP_MODE, Constants.MODE_VIEWER);
		}

		// A new view means any adapter from an earlier view is stale, so the reference is dropped
		// before anything rebuilds it.
		mAdapter = null;
		FragmentManager fragMgr = getFragmentManager();
		mBackupFragment = (DataBackupFragment)fragMgr.findFragmentByTag(CURSOR_FRAGMENT);

		// Only the first creation adds the holder and shows the progress pane. Later creations
		// find the existing holder by tag instead of adding a second one, and take over the kept
		// loader so its later results come to this instance.
		if (mBackupFragment == null) {
			mBackupFragment = new DataBackupFragment();
			fragMgr.beginTransaction()
				.add(mBackupFragment, CURSOR_FRAGMENT)
				.commit();
			showLoadingProgress(true);
		} else if (getLoaderManager().getLoader(3) != null) {
			getLoaderManager().initLoader(3, null, this);
		}

		// The restored filter is what onCreateLoader uses on the next reload; a saved "" counts as
		// no filter, because TextUtils.isEmpty treats "" and null alike.
		if (savedInstanceState != null) {
			mTextFilter = savedInstanceState.getString(PROP_FILTER);
			mListState = savedInstanceState.getParcelable(PROP_SCROLL);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// For a filter of abs the selection is started=0 AND (name MATCH 'abs*'), and the trailing
		// * makes the full-text search match name words starting with abs. A filter of Bob's
		// becomes 'Bob''s*'.
		StringBuffer selBuilder = new StringBuffer("started").append("=0");

		if (!TextUtils.isEmpty(mTextFilter)) {
			// Quotes are doubled so the filter stays inside the SQL string literal
			selBuilder.append(" AND (name MATCH '").append(mTextFilter.replace("'", "''")).append("*')");
		}

		StringBuffer sortBy = new StringBuffer("name ASC");
		String selection = selBuilder.toString();

		// A null projection returns all columns; selection arguments are null because the values
		// are written into the selection string.
		return new CursorLoader(getActivity(),
			XtremeFitProvider.PROGRAMS_CONTENT_URI,
			null,
			selection,
			null,
			sortBy.toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		int dividerWidth = getResources().getDimensionPixelSize(R.dimen.listview_divider_width);
		int listMargin = getResources().getDimensionPixelSize(R.dimen.listview_margin);

		View ctlView = inflater.inflate(R.layout.fragment_listview, container, false);
		mCtlSwitcher = (ViewSwitcher)ctlView.findViewById(R.id.listViewSwitcher);
		mEmptyTextView = (TextView)ctlView.findViewById(android.R.id.empty);
		mListView = (ListView)ctlView.findViewById(android.R.id.list);
		// Single choice mode lets a tapped row stay checked while its popup menu is open.
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mListView.setDivider(null);
		mListView.setDividerHeight(dividerWidth);
		ViewGroup.LayoutParams layout = mListView.getLayoutParams();

		// Margins are set only for frame or relative layout parameters; any other parent layout
		// keeps the list's margins as inflated.
		if (layout instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams)layout).setMargins(listMargin, dividerWidth, listMargin, dividerWidth);
			mListView.setLayoutParams(layout);
		} else if (layout instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams)layout).setMargins(listMargin, dividerWidth, listMargin, dividerWidth);
			mListView.setLayoutParams(layout);
		}

		mListView.setOnItemClickListener(this);

		return ctlView;
	}

	@Override
	public void onDestroyView() {
		// Only the adapter reference is dropped, so the cursor in the holder is not closed and can
		// be reused when a view is created again.
		releaseAdapter(false);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Scroll position is saved before the menu opens, so it can be restored when the list is
		// rebuilt after a menu action.
		mListState = mListView.onSaveInstanceState();
		Object tagView = view.getTag(R.id.tagId);

		if (view instanceof Checkable) {
			((Checkable)view).setChecked(true);
		}

		view.setTag(R.id.tagId, null);

		// Anchor the popup at the view stored in the tag, if any
		if (tagView != null) {
			view = (View)tagView;
		}

		showContextMenu(position, id, view);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		FragmentActivity activity = getActivity();

		// The cursor is stored even when the fragment is not resumed, so resyncView in onResume
		// can use it later; the list is rebuilt now only while resumed.
		if (mBackupFragment != null) {
			mBackupFragment.putData(cursor);
		}

		if (isResumed()) {
			resetAdapter(activity, cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// swapCursor(null) detaches the cursor without closing it, since the loader owns it.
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
		outState.putInt(PROP_MODE, mMode);
		// A null filter is saved as "", which onCreateLoader and onSearchSubmit treat the same as
		// null.
		outState.putString(PROP_FILTER, (TextUtils.isEmpty(mTextFilter)) ? "" : mTextFilter);

		if (mListView != null) {
			outState.putParcelable(PROP_SCROLL, mListView.onSaveInstanceState());
		}
	}

	@Override
	public boolean onSearchSubmit(String searchText) {
		// Changes the filter only when the new text differs. With a filter of null and text "",
		// nothing happens; with abs and abs, nothing happens; with abs and "", the filter is
		// cleared to null and a reload is requested.
		if ((!TextUtils.isEmpty(searchText) || !TextUtils.isEmpty(mTextFilter))
			&& (TextUtils.isEmpty(mTextFilter) || !mTextFilter.equals(searchText))) {

			mTextFilter = searchText;

			if (TextUtils.isEmpty(mTextFilter)) {
				mTextFilter = null;
			}

			// When not resumed, only the stored filter changes and no reload message is sent.
			if (isResumed()) {
				mListState = null;
				mHandler.sendEmptyMessage(HANDLER_RELOAD);
			}
		}

		// Always reports the search as handled.
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the reference is dropped; the cursor stays in the holder for onResume.
		releaseAdapter(false);
	}

	void executeMenuCommand(MenuItem item, int position, long id) {
		if (mListView != null) {
			// Scroll position is kept so the list can return to the same place after the action.
			mListState = mListView.onSaveInstanceState();
			FragmentActivity activity = getActivity();

			switch (item.getItemId()) {
				case R.id.action_startProgram :
					selectWorkout(id);
					break;

				case R.id.action_programEdit :
					// Opens the details view for the program id from the tapped row.
					UINavigationUtils.switchToView(activity, Constants.VIEW_PROGRAMS_DETAILS, id, null);
					break;

				default :
					break;
			}
		}
	}

	public int getMode() {
		return mMode;
	}

	@Override
	public String getFilterText() {
		return mTextFilter;
	}

	void reloadListView() {
		if (!isRemoving()) {
			mHandler.post(new ProgramsLoaderRestarter(this));
		}
	}

	/**
	 * With false, only the field is cleared and the list keeps its adapter; with true, the cursor
	 * is also detached, or the list adapter removed, and the holder's cursor cleared.
	 */
	void releaseAdapter(boolean clearCursor) {
		if (mAdapter != null) {
			if (clearCursor) {
				if (mAdapter instanceof SimpleCursorAdapter) {
					((SimpleCursorAdapter)mAdapter).changeCursor(null);
				} else {
					mListView.setAdapter(null);
				}
			}

			mAdapter = null;
		}

		if (clearCursor && mBackupFragment != null) {
			mBackupFragment.putData(null);
		}
	}

	void resetAdapter(FragmentActivity activity, Cursor cursor) {
		// The cursor adapter is wrapped in an alpha fade-in adapter, which needs the list view set
		// before it is attached.
		mAdapter = Adapters.loadCursorAdapter(activity, R.xml.programs, cursor);

		AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);

		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);

		int cursorRows = (cursor != null) ? cursor.getCount() : 0;

		// The saved scroll state is applied once and then cleared, so later reloads do not jump
		// back to it.
		if (mListState != null) {
			mListView.onRestoreInstanceState(mListState);
			mListState = null;
		}

		showListView(cursorRows > 0);
	}

	void resyncView() {
		FragmentActivity activity = getActivity();
		// mBackupFragment is set in onActivityCreated, which runs before onResume calls this.
		Cursor cursor = (Cursor)mBackupFragment.getData();
		int cursorRows = 0;

		// A missing or closed cursor leaves mAdapter null, which leads to a reload below.
		if (cursor != null && !cursor.isClosed()) {
			resetAdapter(activity, cursor);
			cursorRows = cursor.getCount();
		}

		boolean reloading = false;

		if (mAdapter == null) {
			reloadListView();
			reloading = true;
		}

		// When reloading, the progress pane stays until resetAdapter from onLoadFinished calls
		// showListView.
		if (!reloading) {
			showListView(cursorRows > 0);
		}
	}

	void selectWorkout(long programId) {
		FragmentActivity activity = getActivity();
		// The program id travels in the "data" extra, which SetupProgramFragment reads with
		// getLongExtra.
		Intent intent = new Intent("com.evsalix.xtremefit.select");
		intent.putExtra("data", programId);

		// In select mode the target fragment gets onActivityResult directly with its request code;
		// without a target, the result is set on the activity instead.
		if (mMode == Constants.MODE_SELECT) {
			Fragment targetFrag = getTargetFragment();

			if (targetFrag != null) {
				targetFrag.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
			}
			if (targetFrag == null) {
				activity.setResult(Activity.RESULT_OK, intent);
			}
		} else {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	public void setMode(int mode) {
		// Values other than viewer or select are ignored, and the mode is kept.
		switch (mode) {
			case Constants.MODE_VIEWER :
			case Constants.MODE_SELECT :
				mMode = mode;
				break;

			default :
				break;
		}
	}

	void showContextMenu(int position, long id, View viewSrc) {
		FragmentActivity activity = getActivity();
		PopupMenu listPopup = new PopupMenu(activity, viewSrc);
		Menu menuModel = listPopup.getMenu();
		MenuInflater menuInflater = listPopup.getMenuInflater();

		menuInflater.inflate(R.menu.program_context, menuModel);

		// The start action is offered only in select mode.
		if (mMode != Constants.MODE_SELECT) {
			menuModel.removeItem(R.id.action_startProgram);
		}

		listPopup.setOnMenuItemClickListener(new ProgramMenuClickListener(this, position, id));
		listPopup.show();
	}

	void showListView(boolean show) {
		if (mListView != null) {
			showLoadingProgress(false);
			// The empty text is visible exactly when the list is hidden.
			mEmptyTextView.setVisibility(show ? View.GONE : View.VISIBLE);
			mListView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	void showListViewEmptyText(CharSequence text) {
		if (mEmptyTextView != null) {
			mEmptyTextView.setText(text);
		}
	}

	void showLoadingProgress(boolean show) {
		// Child 0 is the content pane and child 1 the progress pane; the switcher moves only when
		// the requested state differs, so repeated calls change nothing.
		if (mCtlSwitcher.getDisplayedChild() == 0) {
			if (show) {
				mCtlSwitcher.showNext();
			}
		} else {
			if (!show) {
				mCtlSwitcher.showPrevious();
			}
		}
	}
}
