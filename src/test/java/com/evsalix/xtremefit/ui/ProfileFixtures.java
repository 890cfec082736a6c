package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.provider.model.WorkoutInfo;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test data for the profile screens: profiles made through XtremeApplication, and waiting for their tasks. */
final class ProfileFixtures {
    static final long DAY = 24 * 60 * 60;

    private ProfileFixtures() {
    }

    /** A registered profile with one weight entry (lbs), a program started a week ago and a workout on each of the given days back. */
    static UserProfile profile(String name, int gender, double lbs, int... daysBack) {
        XtremeApplication app = XtremeApplication.getInstance();
        UserProfile profile = new UserProfile();
        profile.username = name;
        profile.gender = gender;
        app.saveUserProfile(profile);
        UserStats weight = new UserStats();
        weight.value = String.valueOf(lbs);
        app.updateUserStats(profile, 1, weight, false);
        if (daysBack.length > 0) {
            Program program = new Program();
            program.name = name + " plan";
            program.started = System.currentTimeMillis() / 1000 - 7 * DAY;
            app.saveUserProgram(profile, program);
            for (int back : daysBack) {
                Workout workout = new Workout();
                workout.ref_exer = 1;
                workout.cdate = System.currentTimeMillis() / 1000 - back * DAY;
                workout.info = new WorkoutInfo();
                workout.info.comments = name + " day " + back;
                app.updateWorkoutDetails(profile, workout);
            }
        }
        return profile;
    }

    static int count(Uri uri, String where, String... args) {
        Cursor c = XtremeApplication.getInstance().getContentResolver().query(uri, null, where, args, null);
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) c.close();
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
