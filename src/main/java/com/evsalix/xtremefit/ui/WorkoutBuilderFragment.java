/*
 * Drives a form for building a workout program: a name field, start and end dates, and seven
 * weekday toggles. Each change is checked by ensureValidState, which reports readiness to the
 * target fragment by calling its onActivityResult directly. On start, the profile's program is
 * loaded by ProgramLoadTask, and the results come back through updateUserWorkout and
 * updateUserTemplate, which post view updates to mHandler. buildWorkout switches the ViewSwitcher
 * to its progress child and passes the collected settings to a WorkoutBackgroundFragment, which it
 * finds or adds by tag. onCreateView must run first, because most other methods dereference the
 * views it binds without null checks.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.UIUtils;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WorkoutBuilderFragment extends Fragment implements View.OnClickListener {

  /**
   * Keys shared by the fragment arguments and the saved instance state, so onActivityCreated can
   * read either bundle with the same names.
   */
  private static final String PROP_PROG = "prog";

  private static final String PROP_NAME = "name";

  private static final String PROP_STARTDATE = "startdate";

  private static final String PROP_ENDDATE = "enddate";

  /**
   * Tag that buildWorkout and onStart both use to find the same worker fragment in the fragment
   * manager.
   */
  private static final String WORKOUT_FRAGMENT = "workoutFragment";

  /**
   * getProgramDescription formats a program's completed value below this threshold as a count, and
   * a value at or above it as a time in seconds.
   */
  private static final long MAX_DESIGN_CDATE = 3650;

  /**
   * Passed as the result code to syncTargetCommand; in the code shown it is never sent to mHandler
   * as a message.
   */
  private static final int HANDLER_RELOAD = 1;

  /**
   * Zero means no program id was supplied; onActivityCreated then shows the info layout and hides
   * the date rows.
   */
  long mProgramId = 0;

  /**
   * Start date in milliseconds; zero means unset, and changeDateSelection replaces it with
   * midnight today.
   */
  long mStartdate = 0;

  long mEnddate = 0;

  /**
   * Root of the inflated layout; child 0 is the form, and showProgress flips to the next child
   * while a build runs.
   */
  ViewSwitcher mSwitcher;

  EditText mCtlProgramName;

  Button mBtnStartdate;

  TextView mCtlStartdate;

  Button mBtnEnddate;

  TextView mCtlEnddate;

  TextView mTemplateSummary;

  CheckedTextView mCtlSunday;

  CheckedTextView mCtlMonday;

  CheckedTextView mCtlTuesday;

  CheckedTextView mCtlWednesday;

  CheckedTextView mCtlThursday;

  CheckedTextView mCtlFriday;

  CheckedTextView mCtlSaturday;

  View mLayoutBegin;

  View mLayoutEnd;

  View mLayoutInfo;

  TextView mNoTemplateInfo;

  View mLayoutTemplate;

  View mLayoutWorkout;

  CheckBox mBtnRemove;

  UserProfile mProfile = null;

  /**
   * Set by updateUserWorkout and created on demand in buildWorkout; a non-null mTemplate makes at
   * least one weekday mandatory in ensureValidState.
   */
  Program mProgram = null;

  Program mTemplate = null;

  TextWatcher mMonitorEditText = new ProgramNameWatcher(this);

  /**
   * Runnables posted here update the views; onDestroyView clears them so none run after the view
   * is gone.
   */
  @SuppressLint("HandlerLeak")
  Handler mHandler = new WorkoutBuilderHandler(this);

  /**
   * Shows the date for property at once and either opens a picker or stores it; any property other
   * than PROP_STARTDATE is treated as the end date.
   */
  final void changeDateSelection(String property, long time, boolean showPicker) {
    FragmentActivity activity = getActivity();

    Calendar calendar = Calendar.getInstance();
    // A zero time becomes today at 00:00:00.000 local time, e.g. a call at 15:42 with time 0
    // stores that day's midnight.
    if (time == 0) {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    } else {
      calendar.setTimeInMillis(time);
    }

    TextView value = property.equals(PROP_STARTDATE) ? mCtlStartdate : mCtlEnddate;
    value.setText(DateUtils.formatDateTime(activity, calendar.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL
        | DateUtils.FORMAT_SHOW_YEAR));

    // With the picker, the field is not written here; the listener receives the calendar and
    // property instead.
    if (showPicker) {
      WorkoutBuilderDateSetListener listener = new WorkoutBuilderDateSetListener(this, calendar, property);
      UINavigationUtils.showDatePickerDialog(activity, calendar.getTimeInMillis(), listener);
    } else {
      if (property.equals(PROP_STARTDATE)) {
        mStartdate = calendar.getTimeInMillis();
      } else {
        mEnddate = calendar.getTimeInMillis();
      }
    }
  }

  /**
   * Ready needs a non-empty name and an end date not before the start; equal dates pass, so two
   * midnight defaults are valid.
   */
  final void ensureValidState() {
    boolean nameError = this.mCtlProgramName.getText().toString().isEmpty();
    boolean dateError = mEnddate < mStartdate;

    boolean isReady = !(nameError || dateError);
    // Only the date error gets visual feedback; an empty name or no weekdays just withholds
    // UPDATE_VALID.
    if (dateError) {
      UIUtils.blinkView(mCtlEnddate, 50, 6);
    }

    if (mTemplate != null) {
      List<Integer> days = getWorkoutDays();
      isReady = isReady && days.size() > 0;
    }

    // The target gets UPDATE_VALID when ready and 0 otherwise, so it can re-evaluate on every
    // call.
    syncTargetCommand(HANDLER_RELOAD, isReady ? Constants.UPDATE_VALID : 0);
  }

  /**
   * Builds an HTML string: an optional bold name, an upper-cased remark, the completed statistic,
   * then the summary after a line break.
   */
  final StringBuffer getProgramDescription(Program program, boolean includeName) {
    long cdate = program.completed;

    int remark = R.string.please_note_program;
    // E.g. completed 12 selects the design remark and inserts 12 into R.string.days; completed
    // 3650 or more selects the program remark.
    if (cdate < MAX_DESIGN_CDATE) {
      remark = R.string.please_note_design;
    }

    String messageRemark = getString(remark);
    StringBuffer buffer = new StringBuffer();

    if (includeName) {
      String name = TextUtils.isEmpty(program.name) ? getString(R.string.name_gen) : program.name;
      buffer.append("<b>").append(name).append("</b>").append("<br>");
    }

    if (cdate < MAX_DESIGN_CDATE) {
      // The int cast keeps MessageFormat from applying long-number grouping to the day count.
      String stats = MessageFormat.format(getString(R.string.days), (int) cdate);
      buffer.append("<font " + "color='#4c4d4f'><b>").append(messageRemark.toUpperCase(Locale.ENGLISH)).append("</b></font>");
      buffer.append("<font " + "color='#36a1d7'><b>").append(stats).append("</b></font>");
    } else {
      // The value is in seconds, so it is multiplied by 1000; formatSameDayTime shows only the
      // time when it falls on today, otherwise the date.
      CharSequence stats = DateUtils.formatSameDayTime(cdate * 1000, Calendar.getInstance().getTimeInMillis(),
          DateFormat.SHORT, DateFormat.SHORT);
      buffer.append("<font " + "color='#4c4d4f'><b>").append(messageRemark.toUpperCase(Locale.ENGLISH)).append("</b></font>");
      buffer.append("<font " + "color='#36a1d7'><b>").append(stats).append("</b></font>");
    }

    if (!TextUtils.isEmpty(program.summary)) {
      buffer.append("<br>").append(program.summary);
    }

    return buffer;
  }

  /**
   * Hides progress first, then tells the target with RESULT_OK that the build produced a valid
   * update.
   */
  private void notifyBuilderResult() {
    showProgress(false);
    syncTargetCommand(Activity.RESULT_OK, Constants.UPDATE_VALID);
  }

  /**
   * Changes the switcher only when the displayed child differs from the request, so repeated calls
   * with the same flag do nothing.
   */
  private void showProgress(boolean show) {
    if (mSwitcher.getDisplayedChild() == 0) {
      if (show) {
        mSwitcher.showNext();
      }
    } else {
      if (!show) {
        mSwitcher.showPrevious();
      }
    }
  }

  private void showWorkoutInfo(boolean showWorkout, boolean showTemplate) {
    mLayoutWorkout.setVisibility(showWorkout ? View.VISIBLE : View.GONE);
    mLayoutTemplate.setVisibility(showTemplate ? View.VISIBLE : View.GONE);
  }

  /**
   * Does nothing without a target; otherwise it hands over the target request code and puts
   * messageType under the "reason" extra.
   */
  private void syncTargetCommand(int result, int messageType) {
    Fragment target = getTargetFragment();
    if (target != null) {
      Intent data = new Intent("com.evsalix.xtremefit.update");
      data.putExtra("reason", messageType);
      target.onActivityResult(getTargetRequestCode(), result, data);
    }
  }

  final void syncUserWorkout(UserProfile profile) {
    // Fall back on the application's profile and load its program in the
    // background.
    UserProfile currentProfile = profile != null ? profile : XtremeApplication.getInstance().getProfile();

    // Both layouts stay hidden until the load results are posted; with no profile at all, nothing
    // is loaded and they stay hidden.
    showWorkoutInfo(false, false);
    if (currentProfile != null) {
      ProgramLoadTask task = new ProgramLoadTask(this);
      task.execute(currentProfile, mProgramId);
    }
  }

  /**
   * A null template is still stored, which drops the weekday requirement at the next validation,
   * but nothing is posted for it.
   */
  final void updateUserTemplate(Program template) {
    mTemplate = template;
    if (mTemplate != null) {
      Runnable callback = new WorkoutBuilderTemplateRunnable(this, template);
      mHandler.post(callback);
    }
  }

  final void updateUserWorkout(UserProfile profile, Program program) {
    mProfile = profile;
    mProgram = program;
    if (mProgram != null) {
      Runnable callback = new WorkoutBuilderProgramRunnable(this, profile, program);
      mHandler.post(callback);
    }
  }

  public void buildWorkout() {
    // Progress is shown before any work so the form cannot be edited while the worker runs.
    showProgress(true);

    // The name is written into the program only when a profile exists; without a profile a null
    // program is passed on.
    if (mProfile != null) {
      if (mProgram == null) {
        mProgram = new Program();
      }
      mProgram.name = getProgramName();
    }

    FragmentManager fragmanager = getFragmentManager();
    WorkoutBackgroundFragment worker = (WorkoutBackgroundFragment) fragmanager
        .findFragmentByTag(WORKOUT_FRAGMENT);
    // A new worker gets the "wait" flag and this fragment's target, so its results go to the same
    // target that receives validation updates.
    if (worker == null) {
      worker = new WorkoutBackgroundFragment();
      Bundle arguments = new Bundle();
      arguments.putBoolean("wait", true);
      worker.setArguments(arguments);
      worker.setTargetFragment(getTargetFragment(), getTargetRequestCode());

      FragmentTransaction transaction = fragmanager.beginTransaction();
      transaction.add(worker, WORKOUT_FRAGMENT);
      transaction.commit();
    }

    worker.rebuildProgram(mProfile, mProgram, mTemplate, getStartDate(), getEndDate(),
        getWorkoutDays(), getRemoveAll());
  }

  public long getEndDate() {
    return mEnddate;
  }

  public Program getProgram() {
    return mProgram;
  }

  /**
   * Returns the field text, or the loaded program's name when the field is empty or unbound; it is
   * empty when neither exists.
   */
  public String getProgramName() {
    String name = "";
    if (mCtlProgramName != null) {
      name = mCtlProgramName.getText().toString();
    }

    // Fall back on the program's name when the field is empty.
    if (TextUtils.isEmpty(name) && mProgram != null && !TextUtils.isEmpty(mProgram.name)) {
      name = mProgram.name;
    }

    return name;
  }

  /**
   * False when the checkbox is not bound.
   */
  public boolean getRemoveAll() {
    boolean removeAll = false;
    if (mBtnRemove != null) {
      removeAll = mBtnRemove.isChecked();
    }
    return removeAll;
  }

  public long getStartDate() {
    return mStartdate;
  }

  public Program getTemplate() {
    return mTemplate;
  }

  /**
   * Lists the checked days as Calendar constants in ascending order from SUNDAY to SATURDAY; the
   * list is empty when none are checked.
   */
  public List<Integer> getWorkoutDays() {
    List<Integer> days = new ArrayList<Integer>();
    if (mCtlSunday.isChecked()) {
      days.add(Calendar.SUNDAY);
    }
    if (mCtlMonday.isChecked()) {
      days.add(Calendar.MONDAY);
    }
    if (mCtlTuesday.isChecked()) {
      days.add(Calendar.TUESDAY);
    }
    if (mCtlWednesday.isChecked()) {
      days.add(Calendar.WEDNESDAY);
    }
    if (mCtlThursday.isChecked()) {
      days.add(Calendar.THURSDAY);
    }
    if (mCtlFriday.isChecked()) {
      days.add(Calendar.FRIDAY);
    }
    if (mCtlSaturday.isChecked()) {
      days.add(Calendar.SATURDAY);
    }
    return days;
  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);

    String pname = "";
    Bundle arguments = getArguments();
    if (arguments != null) {
      mProgramId = arguments.getLong(PROP_PROG, 0);
      pname = arguments.getString(PROP_NAME);
    }

    // The saved state takes precedence over the fragment arguments.
    if (savedState != null) {
      mProgramId = savedState.getLong(PROP_PROG, 0);
      pname = savedState.getString(PROP_NAME);
      mStartdate = savedState.getLong(PROP_STARTDATE, 0);
      mEnddate = savedState.getLong(PROP_ENDDATE, 0);
    }

    mCtlProgramName.setText(pname);
    // The start date is resolved first so an unset start becomes midnight today before the default
    // end date is derived from it.
    changeDateSelection(PROP_STARTDATE, mStartdate, false);
    // For a known program with no end date, the end becomes one week after the start and the
    // start's weekday is checked; e.g. a Wednesday start gives the following Wednesday.
    if (mProgramId != 0 && mEnddate == 0 && mStartdate != 0) {
      Calendar nextWeek = Calendar.getInstance();
      nextWeek.setTimeInMillis(mStartdate);
      nextWeek.add(Calendar.DAY_OF_YEAR, 7);
      mEnddate = nextWeek.getTimeInMillis();
      selectDate(mStartdate);
    }
    // An unset end becomes midnight today, equal to a defaulted start, which passes the date
    // check.
    changeDateSelection(PROP_ENDDATE, mEnddate, false);

    if (this.mProgramId == 0) {
      mNoTemplateInfo.setText(Html.fromHtml(getString(R.string.workout_info)));
      mLayoutBegin.setVisibility(View.GONE);
      mLayoutEnd.setVisibility(View.GONE);
      mLayoutInfo.setVisibility(View.VISIBLE);
    }

    // Sends the initial readiness state to the target once the fields are filled.
    ensureValidState();
  }

  /**
   * Process a click event on a component of this view. If a listed component
   * was clicked, make the changes and ensure the view remains in a valid
   * state.
   * 
   * @param view
   *          The view that was clicked.
   * 
   * @see View.OnClickListener#onClick(View)
   * @see UIUtils#blinkView(View, int, int)
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.value_startdate:
      // The date buttons open the picker seeded with the stored value; each weekday toggle below
      // revalidates at once.
      changeDateSelection(PROP_STARTDATE, mStartdate, true);
      break;
    case R.id.value_enddate:
      changeDateSelection(PROP_ENDDATE, mEnddate, true);
      break;
    case R.id.pkg_sun:
      mCtlSunday.toggle();
      ensureValidState();
      break;
    case R.id.pkg_mon:
      mCtlMonday.toggle();
      ensureValidState();
      break;
    case R.id.pkg_tue:
      mCtlTuesday.toggle();
      ensureValidState();
      break;
    case R.id.pkg_wed:
      mCtlWednesday.toggle();
      ensureValidState();
      break;
    case R.id.pkg_thu:
      mCtlThursday.toggle();
      ensureValidState();
      break;
    case R.id.pkg_fri:
      mCtlFriday.toggle();
      ensureValidState();
      break;
    case R.id.pkg_sat:
      mCtlSaturday.toggle();
      ensureValidState();
      break;
    default:
      // Do nothing.
      break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    // The layout's root must be a ViewSwitcher, since it is cast and used by showProgress.
    View view = inflater.inflate(R.layout.i_build_prog, container, false);

    mSwitcher = (ViewSwitcher) view;
    mCtlProgramName = (EditText) view.findViewById(R.id.program_name);
    mBtnStartdate = (Button) view.findViewById(R.id.value_startdate);
    mBtnStartdate.setOnClickListener(this);
    mCtlStartdate = (TextView) view.findViewById(R.id.display_startdate);
    mBtnEnddate = (Button) view.findViewById(R.id.value_enddate);
    mBtnEnddate.setOnClickListener(this);
    mCtlEnddate = (TextView) view.findViewById(R.id.display_enddate);
    mTemplateSummary = (TextView) view.findViewById(R.id.program_summary);
    mCtlSunday = (CheckedTextView) view.findViewById(R.id.pkg_sun);
    mCtlSunday.setOnClickListener(this);
    mCtlMonday = (CheckedTextView) view.findViewById(R.id.pkg_mon);
    mCtlMonday.setOnClickListener(this);
    mCtlTuesday = (CheckedTextView) view.findViewById(R.id.pkg_tue);
    mCtlTuesday.setOnClickListener(this);
    mCtlWednesday = (CheckedTextView) view.findViewById(R.id.pkg_wed);
    mCtlWednesday.setOnClickListener(this);
    mCtlThursday = (CheckedTextView) view.findViewById(R.id.pkg_thu);
    mCtlThursday.setOnClickListener(this);
    mCtlFriday = (CheckedTextView) view.findViewById(R.id.pkg_fri);
    mCtlFriday.setOnClickListener(this);
    mCtlSaturday = (CheckedTextView) view.findViewById(R.id.pkg_sat);
    mCtlSaturday.setOnClickListener(this);
    mLayoutBegin = view.findViewById(R.id.lbl_begindate);
    mLayoutEnd = view.findViewById(R.id.lbl_enddays);
    mLayoutInfo = view.findViewById(R.id.layout_info);
    mNoTemplateInfo = (TextView) view.findViewById(R.id.no_template_info);
    mLayoutTemplate = view.findViewById(R.id.layout_template);
    mLayoutWorkout = view.findViewById(R.id.layout_workout);
    mBtnRemove = (CheckBox) view.findViewById(R.id.remove_all);

    // The watcher is attached only after every view is bound, because it receives this fragment.
    mCtlProgramName.addTextChangedListener(mMonitorEditText);
    return view;
  }

  @Override
  public void onDestroyView() {
    // A null token removes every pending callback and message, including runnables posted by
    // updateUserWorkout and updateUserTemplate.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putLong(PROP_PROG, mProgramId);
    // The field text is saved rather than getProgramName(), so an empty field restores as empty;
    // weekday checks and the template are not saved here.
    outState.putString(PROP_NAME, mCtlProgramName.getText().toString());
    outState.putLong(PROP_STARTDATE, mStartdate);
    outState.putLong(PROP_ENDDATE, mEnddate);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Falls back to the application's profile when none has been delivered yet.
    if (mProfile == null) {
      final XtremeApplication appState = XtremeApplication.getInstance();
      mProfile = appState.getProfile();
    }

    // Reloads unless both the program and the template are already held; otherwise both are posted
    // again to refresh the views.
    if (this.mProgram == null || this.mTemplate == null) {
      syncUserWorkout(mProfile);
    } else {
      updateUserWorkout(mProfile, this.mProgram);
      updateUserTemplate(this.mTemplate);
    }

    FragmentManager fragmanager = getFragmentManager();
    WorkoutBackgroundFragment worker = (WorkoutBackgroundFragment) fragmanager
        .findFragmentByTag(WORKOUT_FRAGMENT);
    // An existing worker is pointed at the current target and the progress view is restored.
    if (worker != null) {
      worker.setTargetFragment(getTargetFragment(), getTargetRequestCode());
      showProgress(true);
    }
  }

  /**
   * Checks only the weekday of the given time and never unchecks the others; e.g. a Friday
   * timestamp checks mCtlFriday alone.
   */
  public void selectDate(long timeInMillis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeInMillis);
    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    if (weekDay == Calendar.SUNDAY) {
      mCtlSunday.setChecked(true);
    }
    if (weekDay == Calendar.MONDAY) {
      mCtlMonday.setChecked(true);
    }
    if (weekDay == Calendar.TUESDAY) {
      mCtlTuesday.setChecked(true);
    }
    if (weekDay == Calendar.WEDNESDAY) {
      mCtlWednesday.setChecked(true);
    }
    if (weekDay == Calendar.THURSDAY) {
      mCtlThursday.setChecked(true);
    }
    if (weekDay == Calendar.FRIDAY) {
      mCtlFriday.setChecked(true);
    }
    if (weekDay == Calendar.SATURDAY) {
      mCtlSaturday.setChecked(true);
    }
  }

}
