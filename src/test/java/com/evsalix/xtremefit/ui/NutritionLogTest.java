/*
 * Exercises the nutrition log fragment on a plain FragmentActivity against the food database
 * shipped with the app. Before each test a profile is saved and made current. storeToday can seed
 * the day's record, stored as user stats of type 5 holding a list of FoodInfo, and loadToday reads
 * it back. openLog adds the fragment and waits for the day's log, openFoods switches the same
 * fragment to the food list through the options menu, and row commands go through the popup a row
 * click opens. Between steps, waitUntil runs the main looper so background loads can deliver.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.FoodInfo;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J16: the nutrition log and the food tracker, on the shipped food database. */
@RunWith(RobolectricTestRunner.class)
public class NutritionLogTest {

    private XtremeApplication app;
    private UserProfile profile;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private NutritionLogFragment fragment;

    @Before
    public void createProfile() {
        app = XtremeApplication.getInstance();
        profile = new UserProfile();
        profile.username = "eater";
        assertTrue(app.saveUserProfile(profile));
        app.setProfile(profile);
    }

    /** Stores today's log as pairs of ndb_no and grams, before the screen opens. */
    private void storeToday(Object... foods) {
        UserStats stats = new UserStats();
        stats.foods = new ArrayList<FoodInfo>();
        // Arguments are read in pairs of code then grams, so an odd count throws
        // ArrayIndexOutOfBoundsException at the last code; grams may be any Number and are kept as
        // doubles.
        for (int i = 0; i < foods.length; i += 2) {
            FoodInfo food = new FoodInfo();
            food.ndb_no = (String) foods[i];
            food.amount = ((Number) foods[i + 1]).doubleValue();
            stats.foods.add(food);
        }
        // Type 5 is the record loadToday reads back; the save must succeed or the test fails
        // before the screen opens.
        assertTrue(app.updateUserStats(profile, 5, stats, false));
    }

    /** Today's stored foods, read back from the database. */
    private List<FoodInfo> loadToday() {
        // Expects at least one row of type 5 for the profile and returns the foods of the first
        // row only.
        Cursor cursor = app.loadUserStats(profile, 5, 0, 0);
        assertTrue(cursor.moveToFirst());
        return UserStats.fromCursor(GsonCreator.create(), cursor, true).foods;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds, each advancing the main looper's clock by 10 ms and sleeping 5 ms for
        // background threads, so a condition gets about two seconds of real time and four of
        // looper time before the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the log of the day to be (re)loaded: the list is back in place of the progress. */
    private void waitForLog(int count) throws InterruptedException {
        // Child 0 of the switcher is the list; the FoodInfoAdapter check tells the log apart from
        // the food list, which uses a SimpleCursorAdapter, so the wait cannot pass on the food
        // list with a matching count.
        waitUntil(() -> fragment.mCtlSwitcher.getDisplayedChild() == 0
                && fragment.mAdapter instanceof FoodInfoAdapter && fragment.mAdapter.getCount() == count);
    }

    private void openLog(int count) throws InterruptedException {
        // The controller is kept so a test can pause, stop and resume the activity later.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new NutritionLogFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        waitForLog(count);
    }

    private void openFoods() throws InterruptedException {
        // The food list opens from the activity's options menu; the wait ends when the fragment's
        // adapter has become a cursor adapter.
        shadowOf(activity).clickMenuItem(R.id.menu_diet_info);
        waitUntil(() -> fragment.mAdapter instanceof SimpleCursorAdapter);
    }

    private View row(int position) {
        ListView list = fragment.mListView;
        // A ListView creates child views only during layout, so it is measured and laid out at an
        // exact 480 by 4000 pixels to have room for the rows these tests reach; the child index is
        // the position minus the first visible one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks a row of the list, then the given command of the popup that opens on it. */
    private void clickRowCommand(int position, int commandId) {
        ListView list = fragment.mListView;
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
        // The row click opens a popup window whose content is a ListView of MenuItems; the latest
        // popup the application has shown is taken.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView commands = (ListView) popup.getContentView();
        ListAdapter items = commands.getAdapter();
        // Clicks the first item whose id matches; if none matches, an AssertionError names the
        // missing id.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == commandId) {
                commands.performItemClick(null, i, items.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no command " + commandId);
    }

    private FoodTrackerDialog trackerDialog() {
        // The tracker dialog is looked up by its fragment tag and is null until it has been shown.
        return (FoodTrackerDialog) activity.getSupportFragmentManager().findFragmentByTag("nutrition_dialog");
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void addFoodWithServingShowsItAndTotalsInLog() throws InterruptedException {
        // Nothing is seeded, so the log opens empty before switching to the food list.
        openLog(0);
        openFoods();

        // Position 9 is the first serving of "Bananas, raw" (118 g, the amount offered).
        clickRowCommand(9, R.id.menu_diet_add);
        // The dialog is shown asynchronously and loads its cursor in the background, so both must
        // exist before its view is read.
        waitUntil(() -> trackerDialog() != null && trackerDialog().mCursorTracker != null);
        FoodTrackerDialog dialog = trackerDialog();
        View content = dialog.getView();
        assertEquals("Bananas, raw", text(content, R.id.fd_desc));
        assertEquals(118.0, dialog.mAmount, 0);

        // The serving "1 cup, sliced" weighs 150 g; 89 kcal per 100 g gives 134 kcal.
        Spinner servings = (Spinner) content.findViewById(R.id.ctl_trackerServingSize);
        // Three servings are offered; index 1 is the cup, sliced one checked below.
        assertEquals(3, servings.getCount());
        servings.setSelection(1);
        // The amount changes through the spinner's selection handling, which runs on the looper,
        // hence the wait.
        waitUntil(() -> dialog.mAmount == 150.0);
        assertEquals("150.0", text(content, R.id.ctl_trackerWeight));
        assertTrue(text(content, R.id.ctl_trackerSummary)
                .contains("Serving: cup, sliced (150 g)\nFor the amount: 134 kcal"));

        // Typed grams count: 200 g give 178 kcal.
        ((EditText) content.findViewById(R.id.ctl_trackerWeight)).setText("200");
        // Calories are per 100 g times grams eaten, 89 × 200 / 100 = 178, and the summary changes
        // as soon as the text does.
        assertTrue(text(content, R.id.ctl_trackerSummary).contains("For the amount: 178 kcal"));
        // OK stores the food in today's record; the log shows it only once the fragment goes back
        // to it.
        content.findViewById(R.id.btn_action_ok).performClick();

        // Back leaves the food list for the log of the day.
        assertTrue(fragment.onBackPressed());
        // A true onBackPressed means the fragment handled back itself, so the activity stays and
        // the log reloads with the one food.
        waitForLog(1);
        // A log row shows the name in upper case, then grams and rounded totals for the grams
        // eaten; with one food the day total equals the row.
        assertEquals("BANANAS, RAW\n200 g · 178 kcal · fat 0 g · carbs 46 g · protein 2 g", text(row(0), R.id.text_title));
        assertEquals("Day total: 178 kcal\nfat 0 g · carbs 46 g · protein 2 g", fragment.mCtlSummary.getText().toString());
        assertEquals(200.0, loadToday().get(0).amount, 0);
    }

    @Test
    public void totalsScalePer100gByGramsEaten() throws InterruptedException {
        // Apples 52 kcal, 14 g carbs per 100 g; eggs 143 kcal, 10 g fat, 13 g protein, 1 g carbs.
        storeToday("09003", 250, "01123", 50);
        // Apples give 52 × 250 / 100 = 130 kcal and 14 × 2.5 = 35 g carbs; eggs give 143 × 0.5 =
        // 71.5, shown as 72 kcal, with 5 g fat and 6.5 g protein shown as 7.
        openLog(2);
        assertEquals("APPLES, RAW, WITH SKIN\n250 g · 130 kcal · fat 0 g · carbs 35 g · protein 0 g",
                text(row(0), R.id.text_title));
        assertEquals("EGG, WHOLE, RAW, FRESH\n50 g · 72 kcal · fat 5 g · carbs 1 g · protein 7 g",
                text(row(1), R.id.text_title));
        // Whether the rows are summed before or after rounding, 130 + 71.5 gives 202 kcal and 35 +
        // 0.5 carbs give 36 g.
        assertEquals("Day total: 202 kcal\nfat 5 g · carbs 36 g · protein 7 g", fragment.mCtlSummary.getText().toString());
    }

    @Test
    public void categoryFilterAndNameSearch() throws InterruptedException {
        openLog(0);
        openFoods();
        // Without a group or search filter the food list holds 23 rows.
        assertEquals(23, fragment.mAdapter.getCount());

        // "All food groups" comes first, so item 2 is the second group: fruits (0900).
        fragment.mCtlCategory.performClick();
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        // Picking a group reloads the list in the background; the wait ends when the adapter holds
        // the group's eight rows.
        shadowOf(groups).clickOnItem(2);
        waitUntil(() -> fragment.mAdapter != null && fragment.mAdapter.getCount() == 8);
        assertEquals("Fruits", fragment.mCtlCategory.getText().toString());
        // Every row must carry group id 0900 in its fd_groupid column.
        for (int i = 0; i < 8; i++) {
            Cursor c = (Cursor) fragment.mAdapter.getItem(i);
            assertEquals("0900", c.getString(c.getColumnIndex("fd_groupid")));
        }

        // The search narrows the group down to the three banana servings.
        fragment.onSearchSubmit("banana");
        // The search keeps the group filter, so it matches within the fruits only.
        waitUntil(() -> fragment.mAdapter != null && fragment.mAdapter.getCount() == 3);
        assertEquals("BANANAS, RAW", text(row(0), R.id.food_name));
        // A food row shows the serving's weight first and the calories for that serving.
        assertTrue(text(row(0), R.id.food_facts).startsWith("118 g (medium"));
        assertTrue(text(row(0), R.id.food_facts).contains("105 kcal"));

        // Searching a vegetable inside the fruits finds nothing.
        fragment.onSearchSubmit("carrots");
        waitUntil(() -> fragment.mAdapter != null && fragment.mAdapter.getCount() == 0);
    }

    @Test
    public void thirtyFoodsADayAtMost() throws InterruptedException {
        // 29 pairs of code and grams fill the day with one slot left before the limit of 30.
        Object[] foods = new Object[2 * 29];
        for (int i = 0; i < foods.length; i += 2) {
            foods[i] = "11457";
            foods[i + 1] = 30;
        }
        storeToday(foods);
        openLog(29);

        // The thirtieth food is still accepted and stored.
        fragment.addDailyConsumed("09040", 118, fragment.mViewDate);
        waitForLog(30);
        assertEquals(30, loadToday().size());

        // A thirty-first food is refused: the error_food_tracker message shows once the looper has
        // run, and the stored list stays at 30.
        fragment.addDailyConsumed("09040", 118, fragment.mViewDate);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_food_tracker), shadowOf(error).getMessage().toString());
        assertEquals(30, loadToday().size());
    }

    /**
     * A food search finishing while the screen is paused is shown on resume; after the screen was
     * stopped, a food added from the list joins the day's stored record.
     */
    @Test
    public void foodListAfterPauseAndStop() throws InterruptedException {
        storeToday("09003", 100);
        openLog(1);
        openFoods();
        fragment.onSearchSubmit("banana");
        // The search finishes while the screen is paused; its cursor is held by mBackupFragment
        // until the screen resumes.
        controller.pause();
        waitUntil(() -> fragment.mBackupFragment.getData() != null
                && ((Cursor) fragment.mBackupFragment.getData()).getCount() == 3);
        // After stop, start and resume the list is shown straight from the held cursor, with no
        // further wait.
        controller.stop().start().resume();
        assertEquals(0, fragment.mCtlSwitcher.getDisplayedChild());
        assertEquals(3, fragment.mAdapter.getCount());

        // The food added after the restart must join the stored record of one food, giving two.
        fragment.addDailyConsumed("09040", 118, fragment.mViewDate);
        assertTrue(fragment.onBackPressed());
        waitForLog(2);
        assertEquals(2, loadToday().size());
    }

    @Test
    public void deleteRemovesJustThatEntry() throws InterruptedException {
        // Entries keep their order and a code may appear twice; deleting row 0 must remove only
        // the first 09003 entry, not the 200 g one.
        storeToday("09003", 100, "09040", 100, "09003", 200);
        openLog(3);

        clickRowCommand(0, R.id.menu_diet_delete);
        List<FoodInfo> left = loadToday();
        assertEquals(2, left.size());
        assertEquals("09040", left.get(0).ndb_no);
        assertEquals(200.0, left.get(1).amount, 0);
        assertEquals(2, fragment.mAdapter.getCount());
        // Left are 100 g of 09040 and 200 g of 09003; 200 g at 52 kcal per 100 g give 104 kcal, so
        // the day total of 193 kcal leaves 89 for the other entry.
        assertEquals("Day total: 193 kcal\nfat 0 g · carbs 51 g · protein 1 g", fragment.mCtlSummary.getText().toString());
    }
}
