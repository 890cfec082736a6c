/*
 * Checks that a profile exported through the provider's file-share URI can be imported again after
 * the app's data is wiped. The exported bytes are copied to a cache file, and then provider rows,
 * the database and the "Prefs" preferences are cleared. The file is then sent to ContainerActivity
 * as an ACTION_SEND stream. Once ProfileRestoreFragment lists one entry, the restore menu item is
 * fired, and the reloaded profile, program name and workout rows are compared with those read
 * before export.
 */
package com.evsalix.xtremefit.ui;

import static com.evsalix.xtremefit.ui.ProfileFixtures.profile;
import static com.evsalix.xtremefit.ui.ProfileFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitDatabase;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** J14: a shared profile file sent to ContainerActivity is imported by ProfileRestoreFragment (view 23). */
@RunWith(RobolectricTestRunner.class)
public class ProfileRestoreFragmentTest {
    private final XtremeApplication app = XtremeApplication.getInstance();

    /** "cdate comments" of each workout of the program, in date order. */
    private List<String> workouts(long program) {
        List<String> rows = new ArrayList<>();
        // Rows are ordered by cdate, and each string joins date and comment, so two lists are
        // equal only if both fields match row by row in the same order.
        Cursor c = app.getWorkoutDetails(program, 0, 0, "cdate");
        while (c.moveToNext()) {
            Workout w = Workout.fromCursor(GsonCreator.create(), c, false);
            rows.add(w.cdate + " " + w.info.comments);
        }
        c.close();
        return rows;
    }

    @Test
    public void exportThenImportOnAFreshInstallGivesTheSameProfile() throws Exception {
        UserProfile dana = profile("dana", 1, 140, 3, 1);
        // Captured before the wipe, because the final comparison needs the rows as they were
        // exported.
        List<String> exported = workouts(dana.program);
        File shared = new File(app.getCacheDir(), "shared.xfit");
        Uri export = Uri.parse("content://com.evsalix.xtremefit.provider/fileshare/userdata.xfit?user=" + dana.userid);
        InputStream in = app.getContentResolver().openInputStream(export);
        FileOutputStream out = new FileOutputStream(shared);
        byte[] buf = new byte[4096];
        // Copies in chunks of up to 4096 bytes and stops once read returns zero or -1 at end of
        // stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        out.close();

        // fresh install: no database, no preferences
        app.getContentResolver().delete(XtremeFitProvider.BASE_CONTENT_URI, null, null);
        XtremeFitDatabase.deleteDatabase(app);
        app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().clear().commit();
        // Confirms the wipe left no profile behind, so anything found later must come from the
        // shared file.
        assertNull(app.loadUserProfile("dana"));

        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ContainerActivity.class)
                .setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, send).setup().get();
        final ProfileRestoreFragment fragment = (ProfileRestoreFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        // Reading the file runs off the main thread, so the test polls until the adapter exists
        // and holds exactly the one exported profile.
        waitFor(() -> fragment.mAdapter != null && fragment.mAdapter.getCount() == 1);
        new ProfileMenuClickListener(fragment, 0, 0).onMenuItemClick(new RoboMenuItem(R.id.menu_profile_restore));
        // The task field returning to null marks the end of the import; reading the profile
        // earlier could race it.
        waitFor(() -> fragment.mProfileRestoreTask == null);

        UserProfile restored = app.loadUserProfile("dana");
        assertEquals(1, restored.gender);
        // The weight of 140 given to the fixture comes back as the string "140.0" in the first
        // weight stat.
        assertEquals("140.0", restored.weightStats.get(0).value);
        assertEquals("dana plan", app.loadUserProgram(restored.program).name);
        assertEquals(exported, workouts(restored.program));
    }
}
