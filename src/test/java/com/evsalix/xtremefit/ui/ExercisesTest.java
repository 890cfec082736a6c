/*
 * Shows the exercise list fragment over the shipped catalogue. The tests check row counts after
 * the body-part dialog and after a search, and the query built for a grouped filter. show and
 * waitUntil are shared with other tests. show attaches a fragment synchronously to a fresh
 * activity, and waitUntil alternates idling the main looper with sleeping until a condition holds.
 * One test runs the loader's query directly on the test thread.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.widget.Button;
import android.widget.ListAdapter;

import com.evsalix.xtremefit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** J8: the exercise list over the shipped catalogue, its filter dialogs, search and filter SQL. */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    static <F extends Fragment> F show(F fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Loaders and adapter queries finish on other threads, then post to the main looper. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 10 ms, about three seconds plus the work itself, then a final
        // check whose assertion carries no message.
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static void waitForRows(final ExercisesFragment fragment, final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = fragment.mListView.getAdapter();
                // Both the fragment's adapter and the list's adapter must exist before the row
                // count is compared.
                return fragment.mAdapter != null && adapter != null && adapter.getCount() == rows;
            }
        });
    }

    static String name(ExercisesFragment fragment, int row) {
        // Column 1 of the cursor row holds the exercise name.
        return ((Cursor) fragment.mListView.getAdapter().getItem(row)).getString(1);
    }

    @Test
    public void listShowsCatalogueAndFilterNarrowsIt() throws Exception {
        ExercisesFragment fragment = show(new ExercisesFragment());
        // 14 rows is the whole shipped catalogue.
        waitForRows(fragment, 14);
        assertEquals("14 exercises", fragment.mExercisesCountView.getText().toString());

        // Row 0 of the dialog is "All", so Chest (part 5) is row 6.
        fragment.getView().findViewById(R.id.bodyselect).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        waitForRows(fragment, 2);
        // The button label changes to the chosen part's name.
        assertEquals("Chest", ((Button) fragment.getView().findViewById(R.id.bodyselect)).getText().toString());

        // Search text is a name prefix on top of the body-part filter.
        fragment.onSearchSubmit("bar");
        waitForRows(fragment, 1);
        assertEquals("Barbell Bench Press", name(fragment, 0));
    }

    @Test
    public void groupedBodyPartKeepsEquipmentChoice() {
        ExercisesFragment fragment = show(new ExercisesFragment());
        fragment.mBodypartFilter = 10; // legs: parts 4, 8, 12
        fragment.mEquipmentFilter = 1; // barbell
        // The filter fields are set first because the loader builds its query from them;
        // loadInBackground runs that query synchronously without a loader manager.
        Cursor cursor = ((CursorLoader) fragment.onCreateLoader(6, null)).loadInBackground();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Barbell Back Squat", cursor.getString(1));
        cursor.close();
    }
}
