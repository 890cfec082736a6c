/*
 * Drives the template, setup-wizard, workout, log and report screens under Robolectric against the
 * app's provider. It checks both what the lists show and what is stored afterwards. Each test
 * seeds a signed-in profile with profile(), optionally with workouts dated relative to today's
 * local midnight, and attaches a fragment to a bare FragmentActivity with show(). Loaders and
 * tasks finish on other threads, so waitFor polls a condition while idling the main looper. Screen
 * switches meant for XtremeActivity are caught as local broadcasts in views and read back with
 * lastView.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeActivity;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.provider.model.WorkoutInfo;
import com.evsalix.xtremefit.provider.model.WorkoutSet;
import com.evsalix.xtremefit.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 7: templates, the setup wizard, today's workout, logging sets and the log report. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {
    /**
     * Milliseconds in one day; stored workout dates are in seconds, so tests divide by 1000 before
     * comparing.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final XtremeApplication app = XtremeApplication.getInstance();
    private FragmentActivity activity;
    /**
     * Filled by the receiver registered in setUp; lastView reads its last element, so it fails if
     * nothing has been broadcast yet.
     */
    private final List<Intent> views = new ArrayList<Intent>();

    @Before
    public void setUp() {
        // A fresh activity for each test, so fragments and back-stack entries don't carry over
        // between tests.
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // XtremeActivity switches screens on this broadcast; here it is only recorded.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                views.add(intent);
            }
        }, new IntentFilter("com.evsalix.xtremefit.viewer"));
    }

    private <F extends Fragment> F show(F fragment, Bundle args) {
        // Adding to the back stack is what lets popBackStackImmediate remove the fragment later;
        // executePendingTransactions makes its view exist before show returns.
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static Bundle args(String key, long value) {
        Bundle b = new Bundle();
        b.putLong(key, value);
        return b;
    }

    /** Lets loaders and tasks finish on their threads and runs what they post to the main thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. The condition is checked before the first sleep, so one that already
        // holds returns at once; otherwise each pass sleeps 10 ms and then idles the looper to
        // deliver posted results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Callable<Boolean> rows(ListView list, int count) {
        // True only once an adapter is set and holds exactly count rows, so waiting for zero rows
        // still requires a loaded adapter.
        return () -> list.getAdapter() != null && list.getAdapter().getCount() == count;
    }

    /** The list has been reloaded when its first row shows the text. */
    private static Callable<Boolean> firstRow(ListView list, int viewId, String text) {
        return () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && rowText(list, 0, viewId).contains(text);
    }

    private static String rowText(ListView list, int position, int viewId) {
        // A null convert view makes the adapter build a new row, so the text reflects its current
        // data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static long today() {
        // Local midnight in milliseconds; tests add or subtract multiples of DAY to get
        // neighbouring days.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The signed-in profile, as the home header leaves it; with a program holding one workout per exercise/day pair. */
    private UserProfile profile(long[][] exerciseAndDaysFromToday) {
        UserProfile profile = new UserProfile();
        profile.username = "tester";
        // The userid is read only after saving, so last_userid records the id the save produced.
        app.saveUserProfile(profile);
        activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putLong("last_userid", profile.userid).commit();
        // Null leaves the profile without a program, while an empty array gives a program with no
        // workouts.
        if (exerciseAndDaysFromToday != null) {
            Program program = new Program();
            // Program start a week before today, in seconds; the report test expects startdate
            // today() - 7 * DAY from this value.
            program.started = (today() - 7 * DAY) / 1000;
            app.saveUserProgram(profile, program);
            for (long[] pair : exerciseAndDaysFromToday) {
                Workout workout = new Workout();
                workout.ref_exer = pair[0];
                // pair[1] is a day offset, so {4, 1} dates exercise 4 at tomorrow's midnight
                // divided by 1000.
                workout.cdate = (today() + pair[1] * DAY) / 1000;
                app.updateWorkoutDetails(profile, workout);
            }
        }
        // Set last, so the active profile already holds the program saved above.
        app.setProfile(profile);
        return profile;
    }

    private List<Workout> workouts(long program) {
        // Ordered by cdate and then _id, so same-day workouts keep a stable order that later
        // assertions index into.
        Cursor c = app.getContentResolver().query(XtremeFitProvider.WORKOUTS_CONTENT_URI, null, "ref_prog=?",
                new String[] { String.valueOf(program) }, "cdate, _id");
        List<Workout> list = new ArrayList<Workout>();
        while (c.moveToNext()) {
            list.add(Workout.fromCursor(GsonCreator.create(), c, false));
        }
        c.close();
        return list;
    }

    /** Presses OK on the dialog; its click arrives through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the click that performClick posted, so the dialog's listener has run
        // before the test continues.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        confirm((AlertDialog) ShadowAlertDialog.getLatestDialog());
    }

    /** The last screen switch asked of XtremeActivity. */
    private Intent lastView() {
        // Local broadcasts are delivered through the main looper, so it is idled before the list
        // is read.
        ShadowLooper.idleMainLooper();
        return views.get(views.size() - 1);
    }

    /** J7: the templates, searched; a template's workouts with thumbnails, sorted and filtered; add one, open its exercise. */
    @Test
    public void browseTemplatesAndTheirWorkouts() throws Exception {
        // An empty pair array gives the user a program with no workouts.
        UserProfile user = profile(new long[0][]);
        ProgramsFragment programs = show(new ProgramsFragment(), null);
        // Two templates before searching; "Stre" then narrows them to one.
        waitFor(rows(programs.mListView, 2));
        assertEquals("Full Body Beginner", rowText(programs.mListView, 0, R.id.program_row_name));
        programs.onSearchSubmit("Stre");
        waitFor(rows(programs.mListView, 1));
        assertEquals("Strength Split", rowText(programs.mListView, 0, R.id.program_row_name));

        long template = programs.mListView.getAdapter().getItemId(0);
        // The row is selected before the edit command runs on it, as a tap would do.
        programs.mListView.performItemClick(programs.mListView, 0, template);
        programs.executeMenuCommand(new RoboMenuItem(R.id.action_programEdit), 0, template);
        assertEquals(4, lastView().getIntExtra("view", 0));
        assertEquals(template, lastView().getLongExtra("param", 0));

        // The template id is passed under "param", which the details fragment loads and names in
        // mCtlWorkoutName.
        WorkoutDetailsFragment details = show(new WorkoutDetailsFragment(), args("param", template));
        ListView list = details.mListView;
        waitFor(rows(list, 9));
        assertEquals("Strength Split", details.mCtlWorkoutName.getText().toString());
        // The first row's thumbnail grid holds two entries.
        GridView thumbs = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.workout_row_thumbs);
        assertEquals(2, thumbs.getAdapter().getCount());

        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exercise_sort_name));
        // After the name sort, the first row is "Barbell Back Squat".
        waitFor(firstRow(list, R.id.workout_row_name, "Barbell Back Squat"));

        // Body part filter: Shoulders (dialog row 14 = part 13), then equipment Cable (row 4 = code 3).
        details.getView().findViewById(R.id.section_select_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(14);
        waitFor(rows(list, 1));
        assertEquals("Dumbbell Shoulder Press", rowText(list, 0, R.id.workout_row_name));
        assertEquals("Shoulders", ((TextView) details.getView().findViewById(R.id.section_select_button)).getText());
        details.getView().findViewById(R.id.section_select_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        details.getView().findViewById(R.id.workout_listitem_muscles).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        waitFor(firstRow(list, R.id.workout_row_name, "Cable Triceps Pushdown"));
        assertEquals(1, list.getAdapter().getCount());

        // Once the user has a program, "add" copies the workout into it, dated today.
        app.saveUserProgram(user, new Program());
        // The command gets position 0 and the id of the only filtered row, Cable Triceps Pushdown.
        details.executeMenuCommand(new RoboMenuItem(R.id.exercises_context_add2program), 0, list.getAdapter().getItemId(0));
        List<Workout> mine = workouts(user.program);
        assertEquals(1, mine.size());
        assertEquals(7, mine.get(0).ref_exer);
        // The copy is dated at today's midnight in seconds, whatever the template's own date was.
        assertEquals(today() / 1000, mine.get(0).cdate);
        // Position and id are both 0 here; the param of 7 expected below matches the exercise that
        // was just added.
        details.executeMenuCommand(new RoboMenuItem(R.id.exercises_context_details), 0, 0);
        assertEquals(7, lastView().getIntExtra("view", 0));
        assertEquals(7, lastView().getLongExtra("param", 0));
    }

    /** The launcher's toolbar search narrows the programs; emptying the field lists them all again. */
    @Test
    public void clearedToolbarSearchListsAllPrograms() throws Exception {
        // Stored before the activity is built, because setup() runs its creation at once.
        activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("seen_tutorial", true).commit();
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class).setup();
        XtremeActivity launcher = controller.get();
        // The looper is idled and transactions are executed so that ProgramsFragment sits in
        // content_frame before it is looked up.
        launcher.findViewById(R.id.main_exer).performClick();
        ShadowLooper.idleMainLooper();
        launcher.getSupportFragmentManager().executePendingTransactions();
        ListView list = ((ProgramsFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame)).mListView;
        waitFor(rows(list, 2));

        SearchView search = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        // Submitting "Yoga" matches no program, so zero rows are expected.
        search.setQuery("Yoga", true);
        waitFor(rows(list, 0));
        // The query is cleared without submitting, and the list still returns to both programs.
        search.setQuery("", false);
        waitFor(rows(list, 2));
        // Its receiver would otherwise take the next tests' screen switches.
        controller.destroy();
    }

    /** J6: the wizard picks a template, Back and Next move between its steps, and Next builds the schedule. */
    @Test
    public void setupWizardBuildsTheScheduleOnChosenWeekdays() throws Exception {
        UserProfile user = profile(null);
        final SetupProgramFragment setup = show(new SetupProgramFragment(), null);
        // The wizard starts with a ProgramsFragment as its active step.
        final ProgramsFragment picker = (ProgramsFragment) setup.mActiveFragment;
        assertEquals(1, picker.getMode());
        waitFor(rows(picker.mListView, 2));
        // Starting the first template makes the builder the active step once the looper has run.
        picker.executeMenuCommand(new RoboMenuItem(R.id.action_startProgram), 0, picker.mListView.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        assertTrue(setup.mActiveFragment instanceof WorkoutBuilderFragment);
        // Previous returns to step 0 and Next creates the builder again, so the builder is fetched
        // only after these moves.
        setup.getView().findViewById(R.id.btn_commandLayoutPrevious).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, setup.mCurrentView);
        setup.getView().findViewById(R.id.btn_commandLayoutNext).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        final WorkoutBuilderFragment builder = (WorkoutBuilderFragment) setup.mActiveFragment;
        waitFor(() -> builder.getTemplate() != null);

        // Two weeks from today, on Monday, Wednesday and Friday.
        builder.mCtlProgramName.setText("Spring plan");
        // Today plus 13 days spans 14 days in all. Any 14 consecutive days hold each weekday
        // twice, so Monday, Wednesday and Friday give six dates on whatever day the test runs.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(today() + 13 * DAY);
        // The date listener is called directly with the "enddate" key, as the date dialog would
        // call it.
        new WorkoutBuilderDateSetListener(builder, end, "enddate")
                .onDateSet(null, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        // Ids run Sunday to Saturday, so index i lines up with the weekday.
        int[] ids = { R.id.pkg_sun, R.id.pkg_mon, R.id.pkg_tue, R.id.pkg_wed, R.id.pkg_thu, R.id.pkg_fri, R.id.pkg_sat };
        for (int i = 0; i < ids.length; i++) {
            CheckedTextView day = (CheckedTextView) builder.getView().findViewById(ids[i]);
            // The wanted state is true for i = 1, 3 and 5 (Monday, Wednesday, Friday). A day is
            // clicked only when its state differs, so the builder's defaults don't matter.
            if (day.isChecked() != (i % 2 == 1 && i < 6)) {
                day.performClick();
            }
        }
        View next = setup.getView().findViewById(R.id.btn_commandLayoutNext);
        assertTrue(next.isEnabled());
        next.performClick();
        // The wizard removes itself once the schedule is saved.
        waitFor(() -> !setup.isAdded());

        UserProfile saved = app.loadUserProfile(user.userid);
        assertEquals("Spring plan", app.loadUserProgram(saved.program).name);
        List<Workout> schedule = workouts(saved.program);
        List<Long> dates = new ArrayList<Long>();
        // Every workout must fall on a chosen weekday inside the range, and distinct dates are
        // counted.
        for (Workout w : schedule) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(w.cdate * 1000);
            assertTrue(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY).contains(cal.get(Calendar.DAY_OF_WEEK)));
            assertTrue(w.cdate * 1000 >= today() && w.cdate * 1000 <= today() + 13 * DAY);
            if (!dates.contains(w.cdate)) {
                dates.add(w.cdate);
            }
        }
        // Six dates take template days 1, 2, 3, 1, 2, 3 (four exercises each).
        assertEquals(6, dates.size());
        // Six dates times four exercises gives 24 workouts.
        assertEquals(24, schedule.size());
        // The first four ids are template day 1, and the fifth starts day 2.
        assertEquals(Arrays.asList(2L, 6L, 5L, 10L, 4L), exercisesOf(schedule.subList(0, 5)));
        // Twelve workouts cover days 1 to 3, and the second twelve repeat them in the same order.
        assertEquals(exercisesOf(schedule.subList(0, 12)), exercisesOf(schedule.subList(12, 24)));
    }

    /** A profile whose program is gone opens the builder without a program instead of crashing. */
    @Test
    public void builderWithTheProfilesProgramGone() throws Exception {
        UserProfile user = profile(new long[0][]);
        // Deletes the program row while the profile still refers to it.
        app.getContentResolver().delete(XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(user.program)).build(), null, null);
        WorkoutBuilderFragment builder = show(new WorkoutBuilderFragment(), null);
        // The task's two steps are called on the test thread, so the result can be checked at
        // once.
        ProgramLoadTask task = new ProgramLoadTask(builder);
        task.onProgramsLoaded(task.loadPrograms(user, 0L));
        assertNull(builder.getProgram());
    }

    private static List<Long> exercisesOf(List<Workout> list) {
        List<Long> ids = new ArrayList<Long>();
        for (Workout w : list) {
            ids.add(w.ref_exer);
        }
        return ids;
    }

    /** J10: today's workouts, another day through the picker, tips, the report button, and delete of one row. */
    @Test
    public void todaysWorkoutTipsDateAndDelete() throws Exception {
        // Three workouts today and one tomorrow, so the default view lists three.
        UserProfile user = profile(new long[][] { { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 1 } });
        MyWorkoutFragment mine = show(new MyWorkoutFragment(), null);
        ListView list = mine.mListView;
        waitFor(rows(list, 3));
        assertEquals("Barbell Bench Press", rowText(list, 0, R.id.workout_row_name));

        // The instructions command opens a tips dialog for the first row.
        mine.executeMenuCommand(new RoboMenuItem(R.id.menuitem_instructions), 0, list.getAdapter().getItemId(0));
        AlertDialog tips = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) tips.findViewById(R.id.ctlInformation)).setText("Elbows in");
        confirm();
        waitFor(rows(list, 3));
        // Index 0 is exercise 1, the first of today's rows in cdate and _id order.
        assertEquals("Elbows in", workouts(user.program).get(0).info.tips);
        mine.executeMenuCommand(new RoboMenuItem(R.id.menuitem_backto_exercise), 0, 0);
        assertEquals(7, lastView().getIntExtra("view", 0));
        // The param is exercise 1, the first row's exercise, even though position and id were
        // passed as 0.
        assertEquals(1, lastView().getLongExtra("param", 0));

        // Share: the menu item carries the share provider; the item itself opens profile management.
        MenuBuilder menu = new MenuBuilder(activity);
        // The options menu is inflated into a plain MenuBuilder so the share item and its provider
        // can be inspected.
        mine.onCreateOptionsMenu(menu, new SupportMenuInflater(activity));
        MenuItem share = menu.findItem(R.id.action_export_workout);
        assertTrue(MenuItemCompat.getActionProvider(share) instanceof ShareActionProvider);
        // Selecting the item starts an activity instead of broadcasting, so it is read from the
        // shadow's started activities.
        mine.onOptionsItemSelected(share);
        assertEquals(22, shadowOf(activity).getNextStartedActivity().getIntExtra("view", 0));

        long deleted = list.getAdapter().getItemId(1);
        // The row is selected before the delete command, which then asks for confirmation.
        list.performItemClick(list, 1, deleted);
        mine.executeMenuCommand(new RoboMenuItem(R.id.menuitem_delete), 1, deleted);
        confirm();
        waitFor(rows(list, 2));
        List<Workout> left = workouts(user.program);
        // Only one of the four rows is gone; tomorrow's workout is still stored.
        assertEquals(3, left.size());
        for (Workout w : left) {
            assertTrue(w.workoutid != deleted);
        }

        mine.getView().findViewById(R.id.ctlCalendar).performClick();
        // The calendar shows a DatePickerFragment tagged "datePicker", and executing the pending
        // transactions makes its dialog available.
        activity.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((DatePickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(today() + DAY);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        confirm(picker);
        // Tomorrow's date leaves only exercise 4 in the list.
        waitFor(firstRow(list, R.id.workout_row_name, "Dumbbell Romanian Deadlift"));
        assertEquals(1, list.getAdapter().getCount());

        mine.getView().findViewById(R.id.ctlMenuSchedule).performClick();
        Intent report = lastView();
        assertEquals(5, report.getIntExtra("view", 0));
        // The report is expected to run from the program's start, a week back, to the day that is
        // now selected.
        assertEquals(today() - 7 * DAY, report.getLongExtra("startdate", 0));
        assertEquals(today() + DAY, report.getLongExtra("enddate", 0));
    }

    /** J11: sets logged with reps, weight and a clock-picked duration, one dropped, saved into Workouts.info. */
    @Test
    public void loggedSetsRoundTripThroughWorkoutInfo() throws Exception {
        UserProfile user = profile(new long[][] { { 1, 0 } });
        MyWorkoutFragment mine = show(new MyWorkoutFragment(), null);
        ListView list = mine.mListView;
        waitFor(rows(list, 1));
        // The log command shows WorkoutLogFragment as a dialog tagged "workoutlog_dialog".
        mine.executeMenuCommand(new RoboMenuItem(R.id.menuitem_showlogs), 0, list.getAdapter().getItemId(0));
        activity.getSupportFragmentManager().executePendingTransactions();
        WorkoutLogFragment log = (WorkoutLogFragment) activity.getSupportFragmentManager().findFragmentByTag("workoutlog_dialog");
        View form = log.getView();
        assertEquals("Barbell Bench Press", ((TextView) form.findViewById(R.id.log_title)).getText().toString());

        View add = form.findViewById(R.id.btn_log_add);
        add.performClick();
        ((EditText) log.mCtlRow1.findViewById(R.id.workout_set_reps)).setText("8");
        ((EditText) log.mCtlRow1.findViewById(R.id.workout_set_weight)).setText("20");
        add.performClick();
        // The clock picker is set to 1 minute 30 seconds; it shows "01:30" and is saved as (60 +
        // 30) * 1000 = 90000 ms.
        log.mCtlRow2.findViewById(R.id.log_time).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        AlertDialog clock = (AlertDialog) ((ClockPickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("clockPicker")).getDialog();
        ((NumberPicker) clock.findViewById(R.id.minutes)).setValue(1);
        ((NumberPicker) clock.findViewById(R.id.seconds)).setValue(30);
        confirm(clock);
        assertEquals("01:30", ((TextView) log.mCtlRow2.findViewById(R.id.workout_set_duration)).getText().toString());
        add.performClick();
        assertEquals(View.VISIBLE, log.mCtlRow3.getVisibility());
        // Dropping the third row hides it, so only two sets are saved.
        log.mCtlRow3.findViewById(R.id.btn_log_drop).performClick();
        assertEquals(View.GONE, log.mCtlRow3.getVisibility());
        form.findViewById(R.id.log_date_input).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) ((DatePickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(today() - DAY);
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        confirm(date);
        // Finishing stores the sets and moves the workout to yesterday's date.
        form.findViewById(R.id.btn_finish).performClick();
        Workout saved = workouts(user.program).get(0);
        assertEquals((today() - DAY) / 1000, saved.cdate);
        WorkoutInfo info = saved.info;
        assertEquals(2, info.sets.size());
        WorkoutSet first = info.sets.get(0);
        assertEquals(8, first.reps);
        assertEquals(20, first.weights);
        assertEquals(90000, info.sets.get(1).duration);
        // With its only workout moved to yesterday, today's list empties.
        waitFor(rows(list, 0));
    }

    /** Dropping one set keeps what was typed into the other rows. */
    @Test
    public void droppingASetKeepsTypedValues() throws Exception {
        // Shown with no arguments, only the row controls are exercised here.
        WorkoutLogFragment log = show(new WorkoutLogFragment(), null);
        View add = log.getView().findViewById(R.id.btn_log_add);
        add.performClick();
        add.performClick();
        ((EditText) log.mCtlRow1.findViewById(R.id.workout_set_reps)).setText("8");
        // Dropping the second row must leave the first row's typed reps in place.
        log.mCtlRow2.findViewById(R.id.btn_log_drop).performClick();
        assertEquals("8", ((EditText) log.mCtlRow1.findViewById(R.id.workout_set_reps)).getText().toString());
    }

    /** J12: the report lists the program's workouts between the dates, in the saved sort; copy to today adds one. */
    @Test
    public void reportDateRangeAndSort() throws Exception {
        // Offsets -3, -2 and 0 fall inside the range from today - 3 days to today, and -5 falls
        // outside, so three rows are expected.
        profile(new long[][] { { 1, -3 }, { 3, -2 }, { 2, 0 }, { 4, -5 } });
        Bundle range = args(LogReportFragment.PROP_STARTDATE, today() - 3 * DAY);
        range.putLong(LogReportFragment.PROP_ENDDATE, today());
        LogReportFragment report = show(new LogReportFragment(), range);
        ListView list = report.mListView;
        waitFor(rows(list, 3));
        assertEquals("Barbell Bench Press", rowText(list, 0, R.id.workout_row_name));

        report.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_name));
        waitFor(firstRow(list, R.id.workout_row_name, "Barbell Back Squat"));
        // The chosen sort is written to the "workout_option" preference, which is how a later
        // report picks it up.
        assertEquals("name", activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("workout_option", null));
        report.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort_seq_desc));
        waitFor(firstRow(list, R.id.workout_row_name, "Push-Up"));
        assertEquals(3, list.getAdapter().getCount());

        // A report opened later keeps the saved sort; copy to today adds the row to today's end of the range.
        report.executeMenuCommand(new RoboMenuItem(R.id.menu_item_existing), 2, list.getAdapter().getItemId(2));
        LogReportFragment again = show(new LogReportFragment(), range);
        // The reopened report takes the last chosen sort, which is stored as "cdate DESC".
        assertEquals("cdate DESC", again.mSortOrder);
        // The copy makes four rows in the range.
        waitFor(rows(again.mListView, 4));
        assertEquals("Barbell Back Squat", rowText(again.mListView, 2, R.id.workout_row_name));
    }

    /** A report load that finishes after the user left the screen closes its cursor. */
    @Test
    public void reportLoadAfterLeavingClosesItsCursor() throws Exception {
        UserProfile user = profile(new long[][] { { 1, 0 } });
        LogReportFragment report = show(new LogReportFragment(), null);
        // The task is driven by hand: loadProfile opens the cursor, and the fragment is popped
        // before applyProfile runs.
        ProfileLoadTask task = new ProfileLoadTask(report);
        UserProfile loaded = task.loadProfile(user, true);
        Cursor cursor = task.cursor;
        activity.getSupportFragmentManager().popBackStackImmediate();
        task.applyProfile(loaded);
        assertTrue(cursor.isClosed());
    }
}
