/*
 * Edits one workout in a dialog-style fragment that shows up to six set rows of weight, reps and
 * duration, plus a schedule date. The workout arrives as a JSON string in the arguments and is
 * parsed in onActivityCreated into mWorkoutData, and mWorkoutInfo points at its info object.
 * syncLocalStorage copies the typed row inputs back into the sets and reserializes the workout
 * into mWorkout, which is what instance state saves and the target fragment receives. onCreateView
 * builds and tags the rows before onResume binds the loaded data to them.
 */
package com.evsalix.xtremefit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.provider.model.WorkoutInfo;
import com.evsalix.xtremefit.provider.model.WorkoutSet;
import com.evsalix.xtremefit.util.StringUtils;
import com.evsalix.xtremefit.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class WorkoutLogFragment extends StyleDialogFragment implements
        View.OnClickListener {

    public static final String PROP_TARGET = "target";
    public static final String PROP_TITLE = "title";
    public static final String PROP_WORKOUT = "workout";

    /**
     * Passed as prop to changeDateSelection to mean the workout's schedule date, which is stored
     * in mWorkoutData.cdate.
     */
    private static final String PROP_SCHEDULE = "schedule";

    /**
     * There is one row view per set index from 0 to 5, so onClick keeps mRows between MIN_ROW and
     * MAX_ROWS when sets are added or dropped.
     */
    private static final int MAX_ROWS = 6;
    private static final int MIN_ROW = 0;

    TextView mCtlTitle;
    View mCtlRow1, mCtlRow2, mCtlRow3, mCtlRow4, mCtlRow5, mCtlRow6;
    TextView mCtlCalendar;
    Button mBtnAddset;
    Button mBtnFinish;

    String mTitle;
    /**
     * JSON form of the workout, kept current by syncLocalStorage and used for instance state and
     * for the result intent.
     */
    String mWorkout;
    long mTarget;
    Workout mWorkoutData = null;
    /**
     * The same object as mWorkoutData.info once loaded. It stays set even while the serialized
     * copy leaves info out.
     */
    WorkoutInfo mWorkoutInfo = null;
    /**
     * Number of set rows shown. Row i displays mWorkoutInfo.sets.get(i), so the count must not
     * exceed the size of sets.
     */
    int mRows;

    public WorkoutLogFragment() {
        mTarget = 0;
        mRows = MIN_ROW;
    }

    /**
     * Reads a number from an input and yields 0.0 for a null view, empty text or unparsable text.
     * A dot after the first character gets a zero appended: 12. becomes 12.0 and parses to 12.0,
     * while 12.5 becomes 12.50 and still parses to 12.5. A dot at index 0 gets nothing appended.
     */
    private double getEditTextValue(final EditText edit) {
        double value = 0.0;
        if (edit != null) {
            StringBuffer valueStr = new StringBuffer(edit.getText().toString());
            if (TextUtils.lastIndexOf(valueStr, '.') > 0) {
                valueStr.append('0');
            }
            try {
                if (!TextUtils.isEmpty(valueStr)) {
                    value = Double.parseDouble(valueStr.toString());
                }
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    /**
     * Wraps the row in a WorkoutSetViewHolder that carries its fixed set index and stores it as
     * the row's tag. onClick reads that tag from the parent of a clicked time or drop control to
     * learn which set is meant.
     */
    private void initRow(final View row, final int index) {
        WorkoutSetViewHolder workoutRow = new WorkoutSetViewHolder(row, index);
        workoutRow.durationView.setOnClickListener(this);
        workoutRow.rowView.setOnClickListener(this);
        row.findViewById(R.id.log_time).setOnClickListener(this);
        row.findViewById(R.id.btn_log_drop).setOnClickListener(this);
        row.setTag(workoutRow);
    }

    /**
     * Copies the weight and reps typed into the visible rows into the matching sets, then
     * serializes mWorkoutData into mWorkout. Duration is not read from the rows here.
     */
    private void syncLocalStorage() {
        if (mWorkoutData != null) {

            // only sync if the workout info pointer is not null
            if ((mWorkoutInfo != null) && (mWorkoutInfo.sets != null)) {

                // cycle through all of the visible sets and update the
                // workout sets from the row inputs
                for (int i = MIN_ROW; i < mRows; i++) {
                    WorkoutSet set = mWorkoutInfo.sets.get(i);
                    View row = null;
                    switch (i) {
                    case 0:
                        row = mCtlRow1;
                        break;
                    case 1:
                        row = mCtlRow2;
                        break;
                    case 2:
                        row = mCtlRow3;
                        break;
                    case 3:
                        row = mCtlRow4;
                        break;
                    case 4:
                        row = mCtlRow5;
                        break;
                    case 5:
                        row = mCtlRow6;
                        break;
                    default:
                        row = null;
                        break;
                    }
                    if (row != null) {
                        WorkoutSetViewHolder workoutRow = (WorkoutSetViewHolder) row
                                .getTag();
                        // The int casts truncate, so a typed 12.7 is stored as 12.
                        set.weights = (int) getEditTextValue(workoutRow.weightInput);
                        set.reps = (int) getEditTextValue(workoutRow.repsInput);
                    }
                }
            }

            // if the workout info is empty, leave it out of the serialized workout
            if (mWorkoutInfo.isEmpty()) {
                mWorkoutData.info = null;
            }

            mWorkout = GsonCreator.create().toJson(mWorkoutData);
            // restore workout info
            mWorkoutData.info = mWorkoutInfo;
        }
    }

    /**
     * Calls the target fragment's onActivityResult directly, passing the target request code, the
     * given result code and an intent that carries mTarget and the freshly synced JSON. If there
     * is no target, for example after onDestroyView cleared it, nothing is synced or sent.
     */
    private void syncTargetUpdate(int result) {
        Fragment targetFrag = getTargetFragment();
        if (targetFrag != null) {
            Intent intent = new Intent("com.evsalix.xtremefit.update");

            // sync local workout data
            syncLocalStorage();

            // notify target that a workout has been changed
            intent.putExtra(PROP_TARGET, mTarget);
            intent.putExtra(PROP_WORKOUT, mWorkout);
            targetFrag.onActivityResult(getTargetRequestCode(), result, intent);
        }
    }

    /**
     * Binds each set to its row and shows exactly the first mRows rows. It first makes sure
     * mWorkoutInfo and its set list exist, so a workout loaded without info starts with an empty
     * list that the add button can append to.
     */
    private void updateWorkoutView() {
        if (mWorkoutInfo == null) {
            mWorkoutInfo = new WorkoutInfo();
        }
        if (mWorkoutInfo.sets == null) {
            mWorkoutInfo.sets = new ArrayList<WorkoutSet>();
        }
        for (int i = MIN_ROW; i < mRows; i++) {
            WorkoutSet set = mWorkoutInfo.sets.get(i);
            View row = null;
            switch (i) {
            case 0:
                row = mCtlRow1;
                break;
            case 1:
                row = mCtlRow2;
                break;
            case 2:
                row = mCtlRow3;
                break;
            case 3:
                row = mCtlRow4;
                break;
            case 4:
                row = mCtlRow5;
                break;
            case 5:
                row = mCtlRow6;
                break;
            default:
                row = null;
                break;
            }
            if (row != null) {
                FragmentActivity activity = getActivity();
                WorkoutSetViewHolder workoutRow = (WorkoutSetViewHolder) row
                        .getTag();
                // Zero reps, weight or duration show as blank rather than 0, and getEditTextValue
                // reads a blank back as 0.
                workoutRow.repsInput
                        .setText(set.reps > 0 ? String.valueOf(set.reps)
                                : "");
                workoutRow.weightInput
                        .setText(set.weights > 0 ? String.valueOf(set.weights) : "");
                if (set.duration == 0) {
                    workoutRow.durationView.setText("");
                } else {
                    workoutRow.durationView.setText(StringUtils
                            .getSimpleTimestampAsString(activity, set.duration));
                }
            }
        }
        // With mRows at 3, rows one to three are visible and rows four to six are gone.
        mCtlRow1.setVisibility(mRows >= 1 ? View.VISIBLE : View.GONE);
        mCtlRow2.setVisibility(mRows >= 2 ? View.VISIBLE : View.GONE);
        mCtlRow3.setVisibility(mRows >= 3 ? View.VISIBLE : View.GONE);
        mCtlRow4.setVisibility(mRows >= 4 ? View.VISIBLE : View.GONE);
        mCtlRow5.setVisibility(mRows >= 5 ? View.VISIBLE : View.GONE);
        mCtlRow6.setVisibility(mRows >= 6 ? View.VISIBLE : View.GONE);
        // The add button is disabled once six rows are shown, matching the cap that onClick
        // applies.
        mBtnAddset.setEnabled(mRows < MAX_ROWS);
    }

    /**
     * Shows a date in the calendar label, then either opens a date picker on it or, for the
     * schedule property, stores it in the workout. A dateInMillis of 0 is replaced by today at
     * midnight local time.
     */
    void changeDateSelection(final String prop, final long dateInMillis,
            boolean showPicker, boolean reset) {
        FragmentActivity activity = getActivity();

        Calendar c = Calendar.getInstance();
        if (dateInMillis == 0) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        } else {
            c.setTimeInMillis(dateInMillis);
        }
        // The format shows the year and abbreviates month and weekday names.
        int nFlags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL;

        TextView dateView = prop.equals(PROP_SCHEDULE) ? mCtlCalendar
                : mCtlCalendar;

        dateView.setText(DateUtils.formatDateTime(activity,
                c.getTimeInMillis(), nFlags));

        if (showPicker) {
            UINavigationUtils.showDatePickerDialog(activity,
                    c.getTimeInMillis(), new WorkoutLogDateSetListener(this, c,
                            prop));

        } else {
            if (prop.equals(PROP_SCHEDULE)) {
                // cdate is kept in seconds, so the millis are divided by 1000 and the remainder is
                // dropped: 1,500,999 ms becomes 1500 s. Callers multiply it back by
                // SECOND_IN_MILLIS.
                mWorkoutData.cdate = c.getTimeInMillis() / DateUtils.SECOND_IN_MILLIS;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Parses the JSON read in onCreate. A missing string leaves mWorkoutData null, and then a
        // new empty Workout is used. mRows starts at the number of parsed sets, or 0 without info.
        mWorkoutData = GsonCreator.create().fromJson(mWorkout, Workout.class);
        if (mWorkoutData == null) {
            mWorkoutData = new Workout();
        }
        // set workout info pointer
        mWorkoutInfo = (mWorkoutData != null) && (mWorkoutData.info != null) ? mWorkoutData.info
                : null;
        // update internal parameters
        mRows = ((mWorkoutInfo != null) && (mWorkoutInfo.sets != null)) ? mWorkoutInfo.sets
                .size() : MIN_ROW;
        // mCtlTitle is assigned in onCreateView, which runs before this callback.
        mCtlTitle.setText(mTitle);

    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();

        switch (v.getId()) {
        case R.id.log_time:
            // The time and drop controls must be direct children of the tagged row, because the
            // holder is read from their parent's tag.
            View row = (View) v.getParent();
            WorkoutSetViewHolder wrkSetRow = (WorkoutSetViewHolder) row
                    .getTag();
            int setIndex = wrkSetRow.index;

            // Opens the clock picker preset to the set's current duration. The index check means a
            // row with no matching set does nothing.
            if ((mWorkoutInfo.sets != null)
                    && (mWorkoutInfo.sets.size() > setIndex)) {
                WorkoutSet set = mWorkoutInfo.sets.get(setIndex);
                UINavigationUtils.showClockPickerDialog(activity,
                        set.duration, new WorkoutSetTimeSetListener(this, set,
                                wrkSetRow, activity));
            }
            break;
        case R.id.btn_log_drop:
            View rowForDeletion = (View) v.getParent();
            WorkoutSetViewHolder workoutRow = (WorkoutSetViewHolder) rowForDeletion
                    .getTag();
            int index = workoutRow.index;

            if ((mWorkoutInfo.sets != null)
                    && (mWorkoutInfo.sets.size() > index)) {
                // Later sets shift down one index while rows keep fixed indices, so the typed
                // inputs are saved into the sets first and every row is then rebound.
                syncLocalStorage();
                mWorkoutInfo.sets.remove(index);
                // The clamp keeps the count from dropping below MIN_ROW.
                mRows = Math.max(MIN_ROW, mRows - 1);
                // The refresh must come before the next sync. Syncing right after the removal
                // would write the old row inputs into the shifted sets.
                updateWorkoutView();
                syncLocalStorage();
            }
            break;
        case R.id.btn_log_add:
            if (mWorkoutInfo == null) {
                mWorkoutInfo = new WorkoutInfo();
            }
            if (mWorkoutInfo.sets != null) {
                mWorkoutInfo.sets.add(new WorkoutSet());
                // The count rises with each added set but is capped at MAX_ROWS. Syncing before
                // the refresh keeps the typed values, which updateWorkoutView would otherwise
                // overwrite from the sets.
                mRows = Math.min(MAX_ROWS, mRows + 1);
            }
            syncLocalStorage();
            updateWorkoutView();
            break;
        case R.id.btn_finish:
            UIUtils.hideSoftInput(getActivity(), null);
            // The result is synced and sent to the target before the dialog closes.
            syncTargetUpdate(Activity.RESULT_OK);
            dismiss();
            break;
        case R.id.log_date_input:
            // cdate is in seconds, so multiplying gives millis for the picker. A cdate of 0 stays
            // 0, which changeDateSelection turns into today at midnight.
            changeDateSelection(PROP_SCHEDULE, mWorkoutData.cdate
                    * DateUtils.SECOND_IN_MILLIS, true, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The arguments supply the initial title, target id and workout JSON.
            mTitle = args.getString(PROP_TITLE);
            mTarget = args.getLong(PROP_TARGET, 0);
            mWorkout = args.getString(PROP_WORKOUT);
        }
        if (savedInstanceState != null) {
            // Saved state, when present, replaces the arguments, so edits synced in
            // onSaveInstanceState survive recreation.
            mTitle = savedInstanceState.getString(PROP_TITLE);
            mTarget = savedInstanceState.getLong(PROP_TARGET, 0);
            mWorkout = savedInstanceState.getString(PROP_WORKOUT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);

        // Unless mNoTitle is set, the dialog is titled with the active_workout string.
        if (!mNoTitle) {
            dlg.setTitle(R.string.active_workout);
        }

        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Rows are looked up and tagged here, before onActivityCreated loads the data and onResume
        // binds it.
        View view = inflater.inflate(R.layout.fragment_workout_log, container,
                false);

        // look-up views
        mCtlTitle = (TextView) view.findViewById(R.id.log_title);
        mCtlRow1 = view.findViewById(R.id.row_log_set_1);
        mCtlRow2 = view.findViewById(R.id.row_log_set_2);
        mCtlRow3 = view.findViewById(R.id.row_log_set_3);
        mCtlRow4 = view.findViewById(R.id.row_log_set_4);
        mCtlRow5 = view.findViewById(R.id.row_log_set_5);
        mCtlRow6 = view.findViewById(R.id.row_log_set_6);

        // init row objects
        initRow(mCtlRow1, 0);
        initRow(mCtlRow2, 1);
        initRow(mCtlRow3, 2);
        initRow(mCtlRow4, 3);
        initRow(mCtlRow5, 4);
        initRow(mCtlRow6, 5);

        mCtlCalendar = (TextView) view.findViewById(R.id.log_date_input);
        mCtlCalendar.setOnClickListener(this);

        mBtnAddset = (Button) view.findViewById(R.id.btn_log_add);
        mBtnAddset.setOnClickListener(this);

        mBtnFinish = (Button) view.findViewById(R.id.btn_finish);
        mBtnFinish.setOnClickListener(this);
        // In dialog mode the finish button reads OK instead.
        if (mIsDialog) {
            mBtnFinish.setText(R.string.ok);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // With the target cleared, a later syncTargetUpdate finds none and sends nothing.
        setTargetFragment(null, 0);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // update screen based on workout sets
        updateWorkoutView();

        // A stored date is displayed only when cdate is positive; otherwise the label is left as
        // it is.
        if (mWorkoutData.cdate > 0) {
            changeDateSelection(PROP_SCHEDULE, mWorkoutData.cdate
                    * DateUtils.SECOND_IN_MILLIS, false, false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // make sure to save workout data to local storage
        syncLocalStorage();
        // save off parameters into bundle
        outState.putString(PROP_TITLE, mTitle);
        outState.putLong(PROP_TARGET, mTarget);
        // mWorkout is current here because syncLocalStorage ran just above.
        outState.putString(PROP_WORKOUT, mWorkout);
    }

}
