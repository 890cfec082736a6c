/*
 * Tests the databases shipped with the app, and XtremeFitProvider, as the app reaches them through
 * the application's ContentResolver. column runs a query and collects one column by index as
 * strings, and newProfile stores a named profile; most tests build on these two helpers. The tests
 * cover catalogue searches, every provider path and its MIME type, update notifications and the
 * sync-adapter flag, and joined workout queries. They also cover saving, loading and deleting
 * profiles, building a two-week schedule, and fileshare exports read back through the same unzip a
 * share target would do.
 */
package com.evsalix.xtremefit.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.provider.model.FoodInfo;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.ZipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The shipped databases and XtremeFitProvider, through the ContentResolver as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
    private final XtremeApplication app = (XtremeApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Reads the column at index from every row as a string; a null cursor fails with the URI and
     * selection in the message, and the cursor is closed before returning.
     */
    private List<String> column(Uri uri, String selection, String[] args, int index) {
        List<String> values = new ArrayList<String>();
        Cursor c = resolver.query(uri, null, selection, args, null);
        assertNotNull(uri + " " + selection, c);
        while (c.moveToNext()) {
            values.add(c.getString(index));
        }
        c.close();
        return values;
    }

    /**
     * Saves a profile with a fixed fullname pattern and gender 1; saveUserProfile is expected to
     * fill userid, which later tests read.
     */
    private UserProfile newProfile(String name) {
        UserProfile profile = new UserProfile();
        profile.username = name;
        profile.fullname = name + " Smith";
        profile.gender = 1;
        assertTrue(app.saveUserProfile(profile));
        return profile;
    }

    @Test
    public void catalogueIsThereAfterFirstOpen() {
        // name search as ExercisesFragment builds it; column 1 = name
        assertEquals(Arrays.asList("Barbell Back Squat"),
                column(XtremeFitProvider.EXERCISES_CONTENT_URI, "(name MATCH 'squat*')", null, 1));
        // "legs" = parts 4/8/12 and equipment 1 (barbell): _id at column 0
        assertEquals(Arrays.asList("3"), column(XtremeFitProvider.EXERCISES_CONTENT_URI,
                "(part=4 OR part=8 OR part=12) AND equipment=1", null, 0));
        assertEquals(2, column(XtremeFitProvider.EXERCISES_CONTENT_URI, "(part=5)", null, 0).size());
        // two images per exercise, and the two templates
        assertEquals(2, column(XtremeFitProvider.INSTRUCTIONS_CONTENT_URI, "ref_exer=?", new String[] { "3" }, 3).size());
        assertEquals(2, column(XtremeFitProvider.PROGRAMS_CONTENT_URI, "started=0", null, 1).size());
    }

    @Test
    public void everyPathAnswers() {
        // Each table is queried both as a collection path and as a single-item path.
        String[] paths = { "userstats", "exercises", "exercises/1", "programs", "programs/2", "instructions",
                "instructions/1", "workouts", "workouts/1", "workouts_details", "nutrients", "nutrients/01123" };
        for (String path : paths) {
            Uri uri = Uri.withAppendedPath(XtremeFitProvider.BASE_CONTENT_URI, path);
            Cursor c = resolver.query(uri, null, null, null, null);
            assertNotNull(path, c);
            // userstats is the only path allowed to be empty, because no profile exists yet; every
            // other path must return rows.
            assertTrue(path, path.equals("userstats") || c.getCount() > 0);
            c.close();
            // getType must resolve each path too, so a URI that query handles but getType does not
            // fails here.
            assertNotNull(path, resolver.getType(uri));
        }
    }

    @Test
    public void exerciseUpdateKeepsInstructionsAndSyncsOnlyLocalChanges() {
        Uri item = Uri.withAppendedPath(XtremeFitProvider.EXERCISES_CONTENT_URI, "3");
        ContentValues values = new ContentValues();
        values.put("summary", "Squat below parallel");
        // Updating by item URI must change exactly one row.
        assertEquals(1, resolver.update(item, values, null, null));
        // Updating an exercise must neither drop nor duplicate its instruction rows, so the count
        // stays at two.
        assertEquals(2, column(XtremeFitProvider.INSTRUCTIONS_CONTENT_URI, "ref_exer=?", new String[] { "3" }, 3).size());

        List<ShadowContentResolver.NotifiedUri> notified = Shadows.shadowOf(resolver).getNotifiedUris();
        // The last notification from a plain update asks for a network sync.
        assertTrue(notified.get(notified.size() - 1).syncToNetwork);
        // The same update marked as coming from the sync adapter must notify without asking to
        // sync, so that synced changes are not sent back.
        resolver.update(item.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build(), values, null, null);
        assertTrue(!notified.get(notified.size() - 1).syncToNetwork);
    }

    @Test
    public void workoutDetailsSelectionWithOrKeepsTheJoin() {
        // In SQL, AND binds tighter than OR, so an unbracketed OR selection would escape a join
        // condition added with AND; the joined query must return as many rows as the plain
        // workouts query.
        String selection = "Workouts.ref_prog=? OR Workouts.ref_prog=?";
        String[] args = { "1", "2" };
        assertEquals(column(XtremeFitProvider.WORKOUTS_CONTENT_URI, selection, args, 0).size(),
                column(XtremeFitProvider.WORKOUTS_DETAILS_CONTENT_URI, selection, args, 0).size());
    }

    @Test
    public void lookupsThatFindNothingGiveNull() {
        // Item URIs for keys with no row give empty cursors, and fromCursor must turn those into
        // null.
        assertNull(FoodInfo.fromCursor(null, resolver.query(Uri.withAppendedPath(
                XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI, "99999"), null, null, null, null), true));
        assertNull(Program.fromCursor(null, resolver.query(Uri.withAppendedPath(
                XtremeFitProvider.PROGRAMS_CONTENT_URI, "999"), null, null, null, null), true));
    }

    @Test
    public void restoredProfileKeepsStatsComments() {
        UserProfile shared = new UserProfile();
        shared.username = "frank";
        UserStats weight = new UserStats();
        weight.value = "80";
        weight.comments = "after the holidays";
        shared.weightStats = Arrays.asList(weight);
        // restoreUserWorkout stores the shared profile with its weight stats, and the comment must
        // survive the write and the reload by name.
        assertTrue(app.restoreUserWorkout(null, shared, 0, 0, false));
        assertEquals("after the holidays", app.loadUserProfile("frank").weightStats.get(0).comments);
    }

    @Test
    public void userProfileRoundTrip() {
        UserProfile profile = newProfile("alice");
        assertTrue(profile.userid > 0);

        profile.fullname = "Alice Jones";
        assertTrue(app.saveUserProfile(profile));
        UserProfile loaded = app.loadUserProfile(profile.userid);
        assertEquals("alice", loaded.username);
        assertEquals("Alice Jones", loaded.fullname);
        assertEquals(1, loaded.gender);

        // Deleting the profile's item under userstats removes exactly one row, so loading by id
        // then gives null.
        Uri item = XtremeFitProvider.USERSTATS_CONTENT_URI.buildUpon().appendPath(String.valueOf(profile.userid)).build();
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(null, app.loadUserProfile(profile.userid));
    }

    @Test
    public void buildUserScheduleMakesDatedWorkoutsOnChosenWeekdays() {
        UserProfile profile = newProfile("bob");
        // Saving an empty Program gives the profile a program that the schedule is written into,
        // read below as profile.program.
        assertTrue(app.saveUserProgram(profile, new Program()));
        // Program id 1 serves as the template whose days are laid onto the calendar.
        Program template = app.loadUserProgram(1);

        Calendar cal = Calendar.getInstance();
        // cal.set works in the default time zone, so the start is that zone's local midnight.
        cal.set(2024, Calendar.JANUARY, 1, 0, 0, 0); // a Monday
        cal.set(Calendar.MILLISECOND, 0);
        long sb = cal.getTimeInMillis();
        // Thirteen days after the start, so the range covers two whole weeks from a Monday to the
        // second Sunday and holds six of the chosen weekdays.
        long eb = sb + 13L * 24 * 60 * 60 * 1000;
        assertTrue(app.buildUserSchedule(profile, template, sb, eb,
                Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY)));

        // Ordered by cdate, then _id, so exercises come out day by day in insertion order; column
        // 5 holds the date in seconds and column 3 the exercise.
        Cursor c = app.getWorkoutDetails(profile.program, 0, 0, "cdate, _id");
        List<Long> dates = new ArrayList<Long>();
        List<Long> exercises = new ArrayList<Long>();
        while (c.moveToNext()) {
            // Each date is added once, however many exercises fall on it, and first-seen order is
            // kept.
            if (!dates.contains(c.getLong(5))) {
                dates.add(c.getLong(5));
            }
            exercises.add(c.getLong(3));
        }
        c.close();
        // Mon Wed Fri of two weeks; template days 1,2,3 then again from day 1, four exercises each
        assertEquals(6, dates.size());
        for (long date : dates) {
            cal.setTimeInMillis(date * 1000);
            assertEquals(0, cal.get(Calendar.DAY_OF_WEEK) % 2); // MONDAY=2, WEDNESDAY=4, FRIDAY=6
            // Each workout must sit at local midnight, matching the midnight start.
            assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
        }
        // Six dates with four exercises each give 24 rows.
        assertEquals(24, exercises.size());
        // The first five ids fix the template's order through its first day and into the start of
        // its second.
        assertEquals(Arrays.asList(2L, 6L, 5L, 10L, 4L), exercises.subList(0, 5));
        // Rows 12 to 23 must equal rows 0 to 11 exactly, so any shift in where the template
        // restarts fails here.
        assertEquals(exercises.subList(0, 12), exercises.subList(12, 24));
    }

    /** Opens fileshare/NAME as a share target would, and unpacks it as the import does (ProfileReaderTask). */
    private ExportData shareAndImport(Uri share) throws Exception {
        File dir = AppStorage.getApplicationStorageDirectory(app);
        File reader = new File(dir, "reader.dat");
        // The share is copied into reader.dat as a receiving app would copy the stream, and both
        // streams are closed before unzipping.
        InputStream in = resolver.openInputStream(share);
        FileOutputStream out = new FileOutputStream(reader);
        IOUtilities.copy(in, out);
        in.close();
        out.close();
        // the intermediate JSON is gone; only the shared zip carries it
        assertTrue(!new File(dir, XtremeFitProvider.FILESHARE_PROFILES).exists());
        // Unzipping into the storage directory brings back the profiles file, which readExportData
        // then parses.
        ZipUtil.decompressFile(reader.getPath(), dir.getPath(), null, null);
        return XtremeFitProvider.readExportData(new File(dir, XtremeFitProvider.FILESHARE_PROFILES));
    }

    @Test
    public void exportedUserdataAndBackupReadBack() throws Exception {
        newProfile("dave");
        UserProfile profile = newProfile("carol");
        Program program = new Program();
        program.name = "Carol's plan";
        assertTrue(app.saveUserProgram(profile, program));

        ExportData data = shareAndImport(XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon()
                .appendPath(XtremeFitProvider.FILESHARE_USERDATA)
                .appendQueryParameter(XtremeFitProvider.PARAM_USER, String.valueOf(profile.userid)).build());
        // A single-user export holds only that user, although dave also exists.
        assertEquals(1, data.users.size());
        assertEquals("carol", data.users.get(0).username);
        assertEquals("carol Smith", data.users.get(0).fullname);
        assertEquals(profile.program, data.users.get(0).program);
        assertEquals("Carol's plan", data.programs.get(0).name);

        // The system backup path carries every profile, here dave and carol, with carol's program
        // as the first entry.
        data = shareAndImport(Uri.withAppendedPath(XtremeFitProvider.FILESHARE_CONTENT_URI, XtremeFitProvider.FILESHARE_SYSBACKUP));
        assertEquals(2, data.users.size());
        assertEquals("Carol's plan", data.programs.get(0).name);
    }

    @Test
    public void failedExportIsNotServed() throws Exception {
        UserProfile profile = newProfile("erin");
        Uri[] shares = { XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon().appendPath(XtremeFitProvider.FILESHARE_USERDATA)
                .appendQueryParameter(XtremeFitProvider.PARAM_USER, String.valueOf(profile.userid)).build(),
                Uri.withAppendedPath(XtremeFitProvider.FILESHARE_CONTENT_URI, XtremeFitProvider.FILESHARE_SYSBACKUP) };
        for (Uri share : shares) {
            // Each export is served once successfully, so a zip from a good run exists before the
            // failing runs.
            resolver.openInputStream(share).close();
        }
        for (Uri share : shares) {
            // a folder in the profiles file's place makes writing it fail
            assertTrue(new File(AppStorage.getApplicationStorageDirectory(app), XtremeFitProvider.FILESHARE_PROFILES).mkdir());
            try {
                // Opening must throw FileNotFoundException rather than hand back the zip from the
                // earlier successful export.
                resolver.openInputStream(share).close();
                fail("served an earlier export: " + share);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void foodQueryByCategoryAndName() {
        Uri foods = XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI;
        // column 1 = ndb_no, 55 = fd_desc (NutrientsPropertyBinder)
        List<String> fruit = column(foods, "FdDetail.fd_groupid=?", new String[] { "0900" }, 1);
        // Every code returned for this group must start with the group id's first two digits, and
        // three known codes must be among them.
        assertTrue(fruit.containsAll(Arrays.asList("09003", "09040", "09200")));
        for (String ndb : fruit) {
            assertTrue(ndb, ndb.startsWith("09"));
        }
        // Combining the group filter with a full-text MATCH narrows the result to one description.
        List<String> names = column(foods, "FdDetail.fd_groupid=? AND FdDetail.fd_desc MATCH ?",
                new String[] { "1100", "carrots" }, 55);
        assertTrue(names.size() > 0);
        for (String name : names) {
            assertEquals("Carrots, raw", name);
        }
        // The same word under another group must give no rows, so the group filter really applies
        // alongside MATCH.
        assertEquals(0, column(foods, "FdDetail.fd_groupid=? AND FdDetail.fd_desc MATCH ?",
                new String[] { "0100", "carrots" }, 55).size());
    }
}
