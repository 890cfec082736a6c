/*
 * Exercises two whole-database paths of XtremeApplication. The first test saves two profiles and
 * clicks the sys_backup preference in SettingsActivity. It follows the chooser to its SEND intent
 * and attachment, unzips that attachment through the content resolver, and looks for each
 * profile's names in profiles.json. The second test stores two users, each with a program and
 * three workouts, and runs upgradeSystemDatabase from the shipped assets. It then checks that each
 * user comes back with exactly their own workouts, in the order they were added.
 */
package com.evsalix.xtremefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;

import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.provider.model.WorkoutInfo;
import com.evsalix.xtremefit.util.IOUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** J21: the backup preference mails a zip holding every profile. */
@RunWith(RobolectricTestRunner.class)
public class SystemBackupTest {

    @Test
    public void backupAttachmentIsZipOfEveryProfile() throws Exception {
        XtremeApplication app = XtremeApplication.getInstance();
        for (String name : new String[] { "anna", "ben" }) {
            UserProfile profile = new UserProfile();
            profile.username = name;
            profile.fullname = name + " full";
            // A false return means the profile was not stored, and the backup would then have
            // nothing to show.
            assertTrue(app.saveUserProfile(profile));
        }

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_content);
        Preference backup = fragment.findPreference("sys_backup");
        // Calls the listener directly rather than clicking a view, so no rendered preference list
        // is needed.
        backup.getOnPreferenceClickListener().onPreferenceClick(backup);

        // The started activity is a chooser, and the send intent itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);

        Map<String, String> entries = new HashMap<String, String>();
        // The attachment is read through the resolver from its URI, as a receiving app would read
        // it, not from a file path.
        ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(attachment));
        // getNextEntry positions the stream at each entry's data, and reading from the zip stream
        // stops at that entry's end.
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            entries.put(entry.getName(), IOUtilities.readStreamContent(zip).toString("UTF-8"));
        }
        zip.close();

        // Only profiles.json is checked; if it is absent, the failure message lists the entry
        // names that were found.
        String profiles = entries.get("profiles.json");
        assertTrue(entries.keySet().toString(), profiles != null);
        // The quotes make "anna" match only that exact JSON value and not the start of "anna
        // full".
        for (String part : new String[] { "\"anna\"", "\"anna full\"", "\"ben\"", "\"ben full\"" }) {
            assertTrue(profiles, profiles.contains(part));
        }
    }

    /** An upgrade from the shipped database restores each user, also one named as the start of another, with all their own workouts. */
    @Test
    public void upgradeRestoresEveryUserWithTheirWorkouts() throws Exception {
        XtremeApplication app = XtremeApplication.getInstance();
        for (String name : new String[] { "anna", "ann" }) {
            UserProfile profile = new UserProfile();
            profile.username = name;
            assertTrue(app.saveUserProfile(profile));
            app.saveUserProgram(profile, new Program());
            // today, yesterday, and today again
            for (int back : new int[] { 0, 1, 0 }) {
                Workout workout = new Workout();
                workout.ref_exer = 1;
                // cdate is in seconds; the first and third workouts share a date, which checks
                // that workouts with equal dates are both restored.
                workout.cdate = System.currentTimeMillis() / 1000 - back * 24 * 60 * 60;
                workout.info = new WorkoutInfo();
                // The comment text carries the user's name and the day offset, so the check below
                // can tell whose workout came back.
                workout.info.comments = name + " " + back;
                assertTrue(app.updateWorkoutDetails(profile, workout));
            }
        }

        assertTrue(app.upgradeSystemDatabase(XtremeApplication.UPGRADE_FROM_ASSETS));

        for (String name : new String[] { "anna", "ann" }) {
            UserProfile restored = app.loadUserProfile(name);
            assertEquals(name, restored.username);
            List<String> comments = new ArrayList<String>();
            Cursor c = app.getWorkoutDetails(restored.program, 0, 0, null);
            while (c.moveToNext()) {
                comments.add(Workout.fromCursor(GsonCreator.create(), c, false).info.comments);
            }
            c.close();
            // Insertion order is expected (today, yesterday, today), not order by date, and
            // nothing from the other user may appear.
            assertEquals(Arrays.asList(name + " 0", name + " 1", name + " 0"), comments);
        }
    }
}
