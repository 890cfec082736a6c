/*
 * Shows the exercise rows of one program, loaded by a CursorLoader from the workout details
 * provider URI, filtered by body part and equipment and ordered by a chosen sort clause. Each
 * loaded cursor is also handed to a DataBackupFragment kept under a tag, so a recreated activity
 * can rebuild the list in onResume without waiting for a new query. onLoadFinished and resyncView
 * both build the list through resetAdapter and showListView, which flip the ViewSwitcher from the
 * progress view to the list or the empty text. Tapping a row opens a popup menu whose actions,
 * like the sort items of the options menu, run through executeMenuCommand, and reload and title
 * updates are sent as messages to WorkoutDetailsHandler.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evsalix.xtremefit.util.LogUtils.LOGE;

public class WorkoutDetailsFragment extends Fragment implements OnClickListener,
                                                                OnItemClickListener,
                                                                LoaderCallbacks<Cursor> {
    /**
     * Tag used both to add the DataBackupFragment and to look it up again, so a recreated fragment
     * finds the instance that holds the earlier cursor.
     */
    private static final String CURSOR_FRAGMENT = "workoutsCursor";

    /**
     * Bundle keys for onSaveInstanceState; the program id is saved under the literal key "param",
     * the same key read from the fragment arguments.
     */
    private static final String PROP_SORT = "sort";
    private static final String PROP_BPART = "bpart";
    private static final String PROP_EQUIP = "equip";
    private static final String PROP_SCROLL = "lscroll";

    /**
     * Program whose rows are listed; bound as the only selection argument of the ref_prog query,
     * and 0 when no argument was given.
     */
    long mViewArg = 0L;

    /**
     * Filters are indexes into R.array.section_items and R.array.equipment_items, with -1 meaning
     * no filter; the filter dialogs list an extra "any" entry first, so a dialog position equals
     * the filter plus one.
     */
    int mBodypartFilter = -1;
    int mEquipmentFilter = -1;
    /**
     * Passed unchanged to the CursorLoader as its sort order; executeMenuCommand switches it
     * between "cdate", "cdate DESC" and "name".
     */
    String mSortOrder = "cdate";
    /**
     * List scroll and selection state, captured before menu actions and reapplied by resetAdapter
     * after each new adapter is set.
     */
    Parcelable mListState = null;

    ViewSwitcher mCtlSwitcher = null;
    TextView mCtlWorkoutName;

    ListView mListView = null;
    TextView mEmptyTextView = null;

    Program mProgram = null;
    /**
     * The unwrapped cursor adapter; the ListView itself holds an AlphaInAnimationAdapter around
     * it. A null value tells resyncView that the list still has to be loaded.
     */
    BaseAdapter mAdapter = null;

    DataBackupFragment mBackupFragment = null;

    private static final int HANDLER_RELOAD = 1;
    private static final int HANDLER_SET_TITLE = 2;
    /**
     * Receives HANDLER_RELOAD and HANDLER_SET_TITLE messages; onDestroyView clears its queue so
     * nothing queued runs after the view is gone.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new WorkoutDetailsHandler(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            mViewArg = args.getLong("param", 0);
        }

        // Filters are reset on every call before the optional restore, so an instance without
        // saved state starts with no filter.
        mBodypartFilter = -1;
        mEquipmentFilter = -1;

        // Saved state overrides the arguments only when it holds "param", which
        // onSaveInstanceState writes only if the list view existed.
        if(savedInstanceState != null && savedInstanceState.containsKey("param")) {
            mViewArg = savedInstanceState.getLong("param", 0);
            mBodypartFilter = savedInstanceState.getInt(PROP_BPART, -1);
            mEquipmentFilter = savedInstanceState.getInt(PROP_EQUIP, -1);
            mSortOrder = savedInstanceState.getString(PROP_SORT);
            mListState = savedInstanceState.getParcelable(PROP_SCROLL);
        }

        mAdapter = null;
        // keeps track of loaded data in case activity gets destroyed
        FragmentManager fm = getFragmentManager();
        mBackupFragment = (DataBackupFragment) fm.findFragmentByTag(CURSOR_FRAGMENT);
        // A found backup fragment means a recreated activity. onResume then rebuilds the list from
        // its cursor, and the kept loader is taken over so its later results come to this
        // instance. A new one has no data yet, so the progress view is shown until the loader
        // delivers.
        if(mBackupFragment == null) { // brand new or restored?
            mBackupFragment = new DataBackupFragment(); // brand new
            // create the shared fragment that will keep track of our data
            fm.beginTransaction().add(mBackupFragment, CURSOR_FRAGMENT).commit();

            // make sure there's a progress bar visible while we reload the data
            showLoadingProgress(true);
        } else if(getLoaderManager().getLoader(4) != null) {
            getLoaderManager().initLoader(4, null, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // The equipment filter button has the id workout_listitem_muscles; both buttons open
            // the same single-choice dialog with a different string array.
            case R.id.section_select_button:
                selectExercisesFilter(R.string.section_select_dialog_title, R.array.section_items);
                break;
            case R.id.workout_listitem_muscles:
                selectExercisesFilter(R.string.equipment_select_dialog_title, R.array.equipment_items);
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the program id is bound as an argument; filter values are appended as integer
        // literals. Example: body part 2 and equipment 5 give "ref_prog=? AND part=2 AND
        // equipment=5".
        StringBuffer filter = new StringBuffer("ref_prog").append("=?");
        String[] selectionArgs = { String.valueOf(mViewArg) };

        if(mBodypartFilter >= 0) {
            // Filter values 10 and 1 expand to three parts each: 10 gives "AND (part=4 OR part=8
            // OR part=12)" and 1 gives parts 3, 6 and 15; any other non-negative value matches one
            // part.
            if(mBodypartFilter == 10) { // grouped parts filter
                filter.append(" AND (")
                        .append("part").append("=").append(4).append(" OR ")
                        .append("part").append("=").append(8).append(" OR ")
                        .append("part").append("=").append(12).append(")");
            } else if(mBodypartFilter == 1) { // grouped parts filter
                filter.append(" AND (")
                        .append("part").append("=").append(3).append(" OR ")
                        .append("part").append("=").append(6).append(" OR ")
                        .append("part").append("=").append(15).append(")");
            } else {
                filter.append(" AND ")
                        .append("part").append("=").append(mBodypartFilter);
            }
        }

        if(mEquipmentFilter >= 0) {
            filter.append(" AND ")
                    .append("equipment")
                    .append("=")
                    .append(mEquipmentFilter);
        }

        StringBuffer sortOrder = new StringBuffer(mSortOrder);

        // The loader id and args are ignored, so the query always reflects the fields at creation
        // time; new filters or sort take effect only when a loader is created again.
        return(new CursorLoader(getActivity(),
                                XtremeFitProvider.WORKOUTS_DETAILS_CONTENT_URI,
                                null, filter.toString(), selectionArgs,
                                sortOrder.toString()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.exercises_menu, menu);

        UserProfile profile = XtremeApplication.getInstance().getProfile();
        // The add item is removed when there is no profile, no active program, or the shown
        // program differs from the profile's program, so it stays only when viewing the user's own
        // active program.
        if(profile == null ||
           profile.program == 0L) {
            menu.removeItem(R.id.menu_exercise_add);
        }
        if(profile != null && profile.program != mViewArg) {
            menu.removeItem(R.id.menu_exercise_add);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        // listDivider serves as both the divider height and the list's top and bottom margin;
        // listMargin is used for left and right.
        int listDivider = getResources().getDimensionPixelSize(R.dimen.separator_padding);
        int listMargin = getResources().getDimensionPixelSize(R.dimen.card_gap);

        View layout = inflater.inflate(R.layout.fragment_workouts_list, container, false);

        mCtlSwitcher = (ViewSwitcher) layout.findViewById(R.id.data_layout_switcher);

        mEmptyTextView = (TextView) layout.findViewById(android.R.id.empty);

        mListView = (ListView) layout.findViewById(android.R.id.list);
        // Single choice lets onItemClick mark the tapped row as checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setDivider(null);
        mListView.setDividerHeight(listDivider);
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Margins are applied only for FrameLayout or RelativeLayout parents; with any other
        // layout params the list keeps its inflated margins.
        if(params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
            frameLayoutParams.setMargins(listMargin, listDivider, listMargin, listDivider);
            mListView.setLayoutParams(frameLayoutParams);
        } else if(params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
            relativeLayoutParams.setMargins(listMargin, listDivider, listMargin, listDivider);
            mListView.setLayoutParams(relativeLayoutParams);
        }
        mListView.setOnItemClickListener(this);

        mCtlWorkoutName = (TextView) layout.findViewById(R.id.exercise_title);

        View filterSections = layout.findViewById(R.id.section_select_button);
        filterSections.setOnClickListener(this);

        filterSections = layout.findViewById(R.id.workout_listitem_muscles);
        filterSections.setOnClickListener(this);

        // The title view starts hidden; the program name is later sent through HANDLER_SET_TITLE
        // by updateProgramTitle.
        mCtlWorkoutName.setVisibility(View.GONE);

        return(layout);
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached without clearing data, so the cursor stays in the backup
        // fragment for the next view.
        releaseAdapter(false);
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View listItemView,
                            int position,
                            long id) {
        // Scroll state is taken before the popup opens so a reload caused by the chosen action
        // returns to the same position.
        mListState = mListView.onSaveInstanceState();

        // A row may carry another view under R.id.tagId to anchor the popup; the tag is cleared
        // after reading, so a later tap without a new tag anchors on the row itself.
        Object tag = listItemView.getTag(R.id.tagId);
        // set the item as CHECKED
        if(listItemView instanceof Checkable) {
            ((Checkable) listItemView).setChecked(true);
        }
        listItemView.setTag(R.id.tagId, null);

        View anchor = tag != null ? (View) tag : listItemView;
        showContextMenu(position, id, anchor);
    }
    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        FragmentActivity activity = getActivity();

        // The cursor is stored even while not resumed, so the next onResume can rebuild the list
        // from it through resyncView.
        if(mBackupFragment != null) {
            mBackupFragment.putData(cursor);
        }

        // only fill the listview while resumed
        if(isResumed()) {
            showExerciseFilterSelection();

            resetAdapter(activity, cursor);

            reloadProgramData();
        }
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is going away, so it is dropped from both the adapter and the backup
        // fragment, which keeps resyncView from reusing it.
        releaseAdapter(true);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_exercise_sort_newest:
            case R.id.menu_exercise_sort_oldest:
            case R.id.menu_exercise_sort_name:
                // Sort commands do not use a row, so position and id are passed as 0.
                executeMenuCommand(item, 0, 0);
                return(true);
        }

        return(super.onOptionsItemSelected(item));
    }

    @Override
    public void onResume() {
        super.onResume();

        resyncView();
    }

    @Override
    public void onSaveInstanceState(Bundle outData) {
        super.onSaveInstanceState(outData);

        // State is written only once a view exists; otherwise a restore falls back to the
        // arguments and the default filters.
        if(mListView != null) {
            // keep existing selection
            outData.putLong("param", mViewArg);
            outData.putInt(PROP_BPART, mBodypartFilter);
            outData.putInt(PROP_EQUIP, mEquipmentFilter);
            outData.putString(PROP_SORT, mSortOrder);
            outData.putParcelable(PROP_SCROLL, mListView.onSaveInstanceState());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the adapter is released here; the cursor stays in the backup fragment and onResume
        // rebuilds the list from it.
        releaseAdapter(false);
    }

    /**
     * Does nothing without a profile, an active program or a workout. A valid workout is copied
     * with id, creation date and order set to 0 before saving; an invalid one is changed in place,
     * and in both cases ref_prog is set to the active program.
     */
    void addToProgram(Workout workout) {
        UserProfile profile = XtremeApplication.getInstance().getProfile();
        if(profile != null && profile.program != 0L) {
            if(workout != null) {
                if(workout.isValid()) {
                    // store as a new copy
                    workout = workout.makeCopy();
                    workout.workoutid = 0L;
                    workout.cdate = 0L;
                    workout.iorder = 0;
                }
                workout.ref_prog = profile.program;

                // save the details
                XtremeApplication.getInstance().updateWorkoutDetails(profile, workout);
            }
        }
    }
    void executeMenuCommand(MenuItem item,
                            int position,
                            long itemId) {

        // Every command, including the sorts, is skipped while there is no list view.
        if(mListView != null) {
            // keep existing selection
            mListState = mListView.onSaveInstanceState();

            FragmentActivity activity = getActivity();

            switch(item.getItemId()) {
                case R.id.menu_exercise_sort_oldest:
                    // Each sort reloads only when the clause actually changes, so choosing the
                    // current sort again sends no message.
                    if(!"cdate".equals(mSortOrder)) {
                        mSortOrder = "cdate";
                        mHandler.sendEmptyMessage(HANDLER_RELOAD);
                    }
                    break;
                case R.id.menu_exercise_sort_newest:
                    // Newest-first is applied unless the clause already contains both "cdate" and
                    // "DESC". Example: "name" lacks "cdate" and switches; "cdate" lacks "DESC" and
                    // switches; "cdate DESC" stays.
                    if(TextUtils.isEmpty(mSortOrder) ||
                            TextUtils.indexOf(mSortOrder, "cdate") < 0 ||
                            TextUtils.indexOf(mSortOrder, "DESC") == -1) {
                        mSortOrder = "cdate DESC";
                        mHandler.sendEmptyMessage(HANDLER_RELOAD);
                    }
                    break;
                case R.id.menu_exercise_sort_name:
                    if(!"name".equals(mSortOrder)) {
                        mSortOrder = "name";
                        mHandler.sendEmptyMessage(HANDLER_RELOAD);
                    }
                    break;

                case R.id.exercises_context_details:
                    // position indexes the unwrapped adapter, and the returned item is used as a
                    // Cursor and read at its current row.
                    Object obj = mAdapter.getItem(position);
                    if(obj != null) {
                        Cursor cursor = (Cursor) obj;
                        try {
                            // A missing ref_exer column gives index -1, and the read or navigation
                            // failure is caught and logged instead of crashing the menu action.
                            long exerciseId = cursor.getLong(cursor.getColumnIndex("ref_exer"));
                            UINavigationUtils.switchToView(activity, Constants.VIEW_EXERCISES_DETAILS, exerciseId, null);
                        } catch(Exception dbE) {
                            LOGE("viewFragment", "DB cursor error:" + dbE.getMessage()); // DEBUG //
                        }
                    }
                    break;
                case R.id.exercises_context_add2program:
                    Workout workout;
                    obj = mAdapter.getItem(position);
                    if(obj != null) {
                        Cursor cursor = (Cursor) obj;
                        try {
                            // Only a workout that is non-null and passes isValid is added, so
                            // addToProgram always copies it here.
                            workout = getWorkout(cursor);
                            if(workout != null && workout.isValid()) {
                                addToProgram(workout);
                            }
                        } catch(Exception dbE) {
                            LOGE("viewFragment", "DB cursor error:" + dbE.getMessage()); // DEBUG //
                        }
                    }
                    break;
            }
        }
    }
    Workout getWorkout(Cursor dbCursor) {
        // Builds a Workout from the cursor's current row with a newly created Gson instance on
        // each call.
        return(Workout.fromCursor(GsonCreator.create(), dbCursor, false));
    }
    void releaseAdapter(boolean clearData) {
        if(mAdapter != null) {
            // mListView is expected to be set whenever an adapter exists, since onCreateView runs
            // before any adapter is built.
            mListView.setAdapter(null);
            // With clearData the adapter's cursor is replaced by null and the backup is emptied
            // too, so no later resyncView reuses it.
            if(clearData) {
                if(mAdapter instanceof SimpleCursorAdapter) {
                    ((SimpleCursorAdapter) mAdapter).changeCursor(null);
                    mBackupFragment.putData(null);
                }
            }
            mAdapter = null;
        }
    }
    void reloadListView() {
        // Nothing is reloaded while the fragment is being removed; otherwise the reload is posted
        // to run after the current callback returns.
        if(!isRemoving()) {
            mHandler.post(new WorkoutDetailsReloadRunnable(this));
        }
    }
    void reloadProgramData() {
        // The program is loaded in the background only when an id is set and the cached program is
        // missing or belongs to another id; otherwise the title is refreshed at once.
        if(mViewArg != 0L && (mProgram == null || mProgram.progid != mViewArg)) {
            WorkoutProgramLoadTask loadTask;
            loadTask = new WorkoutProgramLoadTask(this);
            Long[] arguments = new Long[] { mViewArg };
            loadTask.execute(arguments);
        } else {
            updateProgramTitle();
        }
    }
    void resetAdapter(FragmentActivity activity,
                      Cursor cursor) {
        // A new adapter is built on every call from the row layout description in
        // R.xml.workout_list_item.
        mAdapter = Adapters.loadCursorAdapter(activity, R.xml.workout_list_item, cursor);

        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mListView);
        mListView.setAdapter(animAdapter);

        int itemCount = cursor != null ? cursor.getCount() : 0;

        // Saved list state is restored after the adapter is set so the restored position refers to
        // the new rows.
        if(mListState != null) {
            mListView.onRestoreInstanceState(mListState);
        }

        // A null or empty cursor shows the empty text instead of the list.
        showListView(itemCount > 0);
    }
    void resyncView() {
        FragmentActivity activity = getActivity();

        boolean isBuildingView = false;
        int itemCount = 0;

        // mBackupFragment is set in onActivityCreated, which runs before onResume; a closed cursor
        // is not reused.
        Cursor dataCursor = (Cursor) mBackupFragment.getData();
        if(dataCursor != null && !dataCursor.isClosed()) {
            resetAdapter(activity, dataCursor);

            itemCount = dataCursor.getCount();
        }

        // With no adapter the list is reloaded and the UI updates are left to the load's result;
        // with one, filters, visibility and title are refreshed now.
        if(mAdapter == null) {
            reloadListView();

            isBuildingView = true;
        }

        if(!isBuildingView) {
            showExerciseFilterSelection();

            showListView(itemCount > 0);

            reloadProgramData();
        }
    }
    void selectExercisesFilter(int titleId,
                               int filterId) {
        try {
            FragmentActivity activity = getActivity();

            List<String> cListItems = new ArrayList<>();
            String[] filterItems = activity.getResources().getStringArray(filterId);
            cListItems.addAll(Arrays.asList(filterItems));
            // "Any" is inserted at position 0, so a filter of -1 selects it and filter n selects
            // position n + 1.
            cListItems.add(0, getString(R.string.generic_any));

            ArrayAdapter<String> listAdapter;
            listAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, cListItems);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

            int selectedIdx = 0;
            switch (filterId) {
                case R.array.section_items:
                    selectedIdx = mBodypartFilter + 1;
                    break;
                case R.array.equipment_items:
                    selectedIdx = mEquipmentFilter + 1;
                    break;
            }
            dialogBuilder.setIcon(0);
            dialogBuilder.setTitle(titleId);
            dialogBuilder.setNegativeButton(R.string.generic_cancel, null);
            dialogBuilder.setSingleChoiceItems(listAdapter,
                                               selectedIdx,
                                               new WorkoutFilterClickListener(this, filterId));

            dialogBuilder.show();
        } catch(Exception uiE) {
            LOGE("viewFragment", "Failed to setup dialog:" + uiE.getMessage()); // DEBUG //
        }
    }
    void showContextMenu(int position,
                         long id,
                         View arrowButton) {
        FragmentActivity activity = getActivity();

        final PopupMenu menu = new PopupMenu(activity, arrowButton);
        menu.inflate(R.menu.workouts_context_menu);

        UserProfile profile = XtremeApplication.getInstance().getProfile();
        // Adding to a program needs a profile with an active program, so that action is removed
        // otherwise.
        if(profile == null ||
           profile.program == 0L) {
            final Menu menuRes = menu.getMenu();
            menuRes.removeItem(R.id.exercises_context_add2program);
        }

        // The listener keeps the tapped row's position and id for executeMenuCommand.
        final OnMenuItemClickListener clickListener = new WorkoutMenuItemClickListener(this, position, id);
        menu.setOnMenuItemClickListener(clickListener);
        menu.show();
    }
    void showExerciseFilterSelection() {
        View layout = getView();
        if(layout != null) {
            FragmentActivity activity = getActivity();

            Button sectionsFilterBtn = (Button) layout.findViewById(R.id.section_select_button);
            if(sectionsFilterBtn != null) {
                // Button text comes from the same string array the dialog uses, at the filter
                // index; -1 shows the "any" text.
                if(mBodypartFilter >= 0) {
                    String[] sectionTitles = activity.getResources().getStringArray(R.array.section_items);
                    sectionsFilterBtn.setText(sectionTitles[mBodypartFilter]);
                } else {
                    sectionsFilterBtn.setText(R.string.exercise_any_part);
                }
            }

            Button eqFilterButton = (Button) layout.findViewById(R.id.workout_listitem_muscles);
            if(eqFilterButton != null) {
                if(mEquipmentFilter >= 0) {
                    String[] eqTitles = activity.getResources().getStringArray(R.array.equipment_items);
                    eqFilterButton.setText(eqTitles[mEquipmentFilter]);
                } else {
                    eqFilterButton.setText(R.string.exercise_any_equipment);
                }
            }
        }
    }
    void showListView(boolean contentPresent) {
        if(mListView != null) {
            // switches the loading icon
            showLoadingProgress(false);

            mEmptyTextView.setVisibility(contentPresent ? View.GONE : View.VISIBLE);
            mListView.setVisibility(contentPresent ? View.VISIBLE : View.GONE);
        }
    }
    void showListViewEmptyText(CharSequence text) {
        if(mEmptyTextView != null)
            mEmptyTextView.setText(text);
    }
    void showLoadingProgress(boolean visible) {
        // Child 0 is the list and child 1 the progress view; the switcher moves only when the
        // shown child differs from the request. Example: visible true on child 0 shows progress,
        // and a second true call on child 1 does nothing.
        if(mCtlSwitcher.getDisplayedChild() == 0) { // showing list?
            if(visible) {
                mCtlSwitcher.showNext();
            }
        } else { // showing progress
            if(!visible) {
                mCtlSwitcher.showPrevious();
            }
        }
    }
    void updateProgramTitle() {
        // Nothing is sent until a program is known; the name travels in the message's obj.
        if(mProgram != null) {
            Message textMsg = mHandler.obtainMessage();
            textMsg.what = HANDLER_SET_TITLE;
            textMsg.obj = mProgram.name;

            mHandler.sendMessage(textMsg);
        }
    }

}
