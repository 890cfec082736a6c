/*
 * Runs the home screen's profile header inside a host activity that adds MainViewFragment and
 * supplies the ImageFetcher used for avatars. Tests reach the header by its fragment tag after
 * idling the main looper and drive its name, weight and avatar controls. They check both the views
 * and what XtremeApplication stored: profiles, weight rows in lbs and the avatar Uri. Dialogs are
 * saved through their positive button, photo apps are registered so pick and capture intents
 * resolve, and results are delivered through Robolectric's activity shadow. One test saves state,
 * drops the application's profile and recreates the activity before delivering a camera result.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The home's profile header (UserProfileFragment inside MainViewFragment): jobs J1, J2 and J3. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHeaderTest {

    /** Hosts the home screen and, like the app's activities, shares an ImageFetcher. */
    public static class HostActivity extends FragmentActivity implements IImageFetcherActivity {
        /**
         * Created in onCreate at 128 by 128 and handed to fragments through getImageFetcher.
         */
        ImageFetcher mFetcher;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            mFetcher = UIUtils.getImageFetcher(this, 128, 128);
            // On recreation the fragment manager restores MainViewFragment from the saved state,
            // so adding it again would put a second copy on screen.
            if (state == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new MainViewFragment()).commit();
            }
        }

        @Override
        public ImageFetcher getImageFetcher() {
            return mFetcher;
        }
    }

    private HostActivity mActivity;

    private UserProfileFragment startHome() {
        mActivity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The header is added by MainViewFragment under the tag profileFragment; running the
        // looper lets pending commits finish so the lookup finds it.
        ShadowLooper.idleMainLooper();
        return (UserProfileFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag("profileFragment");
    }

    /** Lets the background tasks finish and their results reach the main thread. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with a 10 ms sleep and a main looper run between checks, about
        // five seconds, then fails through the final assert.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private static AlertDialog openDialog(android.view.View control) {
        control.performClick();
        ShadowLooper.idleMainLooper();
        // Returns the latest dialog once the click's posted work has run; it is the one just
        // opened only if the control opens a dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void save(AlertDialog dialog) {
        // Saving may post work to the main thread, so the looper runs before the caller checks
        // results.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the name dialog from the user name control and saves a name with a gender given as the
     * spinner index; 1 gives the female avatar and 0 the male one in the tests below.
     */
    private void enterProfile(UserProfileFragment header, String name, int gender) {
        AlertDialog dialog = openDialog(header.mCtlUser);
        ((EditText) dialog.findViewById(R.id.ctl_name)).setText(name);
        ((Spinner) dialog.findViewById(R.id.ctl_gender)).setSelection(gender);
        save(dialog);
    }

    private static UserProfile current() {
        return XtremeApplication.getInstance().getProfile();
    }

    private static SharedPreferences prefs() {
        return XtremeApplication.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    private static int resIdOf(Drawable drawable) {
        // A null drawable maps to 0, which matches no resource id, so an absent icon fails an
        // equality check against a real id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static List<UserStats> rows(long userid, int type) {
        List<UserStats> list = new ArrayList<UserStats>();
        // A UserProfile with only the id set is enough for loadUserStats here; rows come in cursor
        // order, and the weight test reads the newest as the last.
        UserProfile owner = new UserProfile();
        owner.userid = userid;
        Cursor c = XtremeApplication.getInstance().loadUserStats(owner, type, 0, 0);
        // The cursor starts before the first row, so moveToNext visits each row once.
        while (c.moveToNext()) {
            list.add(UserStats.fromCursor(GsonCreator.create(), c, false));
        }
        c.close();
        return list;
    }

    /**
     * Local midnight daysAgo days back, in seconds since the epoch, the unit the created field is
     * compared in; 0 gives today's midnight.
     */
    private static long midnight(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000L;
    }

    private static int profileCount() {
        // Counts rows of stats type 0, the profile rows, across all users.
        Cursor c = XtremeApplication.getInstance().getContentResolver().query(
                XtremeFitProvider.USERSTATS_CONTENT_URI, null, "stype=0", null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** J1: the name dialog creates a profile; a name that matches a stored one switches to it. */
    @Test
    public void createAndSwitchProfilesFromHeader() throws Exception {
        final UserProfileFragment header = startHome();
        // With no profile yet the weight control shows two dashes.
        assertEquals("--", header.mCtlWeight.getText().toString());

        enterProfile(header, "Alice", 1);
        waitFor(() -> current() != null && current().isRegistered());
        final long alice = current().userid;
        assertEquals("Alice", header.mCtlUser.getText().toString());
        // Gender index 1 gives the female avatar, and the new id is saved as the last user.
        assertEquals(R.drawable.avatar_female, resIdOf(header.mCtlAvatar.getDrawable()));
        assertEquals(alice, prefs().getLong("last_userid", 0));

        enterProfile(header, "Bob", 0);
        waitFor(() -> "Bob".equals(current().username));
        assertNotEquals(alice, current().userid);

        // A lowercase name matching the stored Alice switches back to her instead of creating a
        // profile: the header keeps the stored capitalisation and only two profiles exist.
        enterProfile(header, "alice", 0);
        waitFor(() -> current().userid == alice);
        assertEquals("Alice", header.mCtlUser.getText().toString());
        assertEquals(2, profileCount());
    }

    /**
     * J3: weights typed in kg or lbs are stored in lbs, one row per day; the header shows the
     * latest in the unit of pref weight_units (then of the dialog) with the trend. The stored last
     * user is loaded when the home starts.
     */
    @Test
    public void logBodyWeightPerDayInLbs() throws Exception {
        UserProfile profile = new UserProfile();
        profile.username = "Carol";
        XtremeApplication.getInstance().saveUserProfile(profile);
        UserStats yesterday = new UserStats();
        yesterday.created = midnight(1);
        yesterday.value = "180.0";
        XtremeApplication.getInstance().updateUserStats(profile, 1, yesterday, false);
        // The last user is set before the home starts so the header loads Carol on its own, with
        // kg as the display unit.
        prefs().edit().putLong("last_userid", profile.userid).putString("weight_units", "kg").commit();

        final UserProfileFragment header = startHome();
        waitFor(() -> "Carol".equals(header.mCtlUser.getText().toString()));
        // 180 lbs at 0.45359237 kg per lb gives 81.6466, shown as 81.65 kg; with a single entry
        // there is no trend icon in the bottom drawable slot.
        assertEquals("81.65 kg", header.mCtlWeight.getText().toString());
        assertNull(header.mCtlWeight.getCompoundDrawables()[3]);

        AlertDialog dialog = openDialog(header.mCtlWeight);
        EditText field = (EditText) dialog.findViewById(R.id.ctl_bodyweight);
        assertEquals("81.65", field.getText().toString());
        // The dialog is prefilled in kg, so 80 is typed in kg.
        field.setText("80");
        save(dialog);
        // Yesterday's row plus a new one at today's midnight; 80 kg divided by 0.45359237 is
        // 176.37 lbs, while the header shows the typed kg value with a down arrow because it is
        // below yesterday's 180.
        List<UserStats> stored = rows(profile.userid, 1);
        assertEquals(2, stored.size());
        assertEquals(midnight(0), stored.get(1).created);
        assertEquals("176.37", stored.get(1).value);
        assertEquals("80.0 kg", header.mCtlWeight.getText().toString());
        assertEquals(R.drawable.ic_stats_down, resIdOf(header.mCtlWeight.getCompoundDrawables()[3]));

        dialog = openDialog(header.mCtlWeight);
        ((Spinner) dialog.findViewById(R.id.ctl_units)).setSelection(0);
        // The looper runs so the unit spinner's choice of index 0, lbs as the later checks show,
        // is handled before the new value is typed.
        ShadowLooper.idleMainLooper();
        field = (EditText) dialog.findViewById(R.id.ctl_bodyweight);
        field.setText("183");
        save(dialog);
        // A second save on the same day replaces today's row, so two rows remain; 183 lbs is above
        // yesterday's 180, so the arrow turns up, and the header follows the dialog's unit.
        stored = rows(profile.userid, 1);
        assertEquals(2, stored.size());
        assertEquals("183.0", stored.get(1).value);
        assertEquals("183.0 lbs", header.mCtlWeight.getText().toString());
        assertEquals(R.drawable.ic_stats_up, resIdOf(header.mCtlWeight.getCompoundDrawables()[3]));
    }

    private static void addApp(Intent intent, String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example." + name;
        app.activityInfo.name = "com.example." + name + ".Main";
        shadowOf(XtremeApplication.getInstance().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 30-pixel-high RGB PNG whose width tells which picture reached the avatar.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** Taps the avatar and one of the popup's buttons; returns the request sent to the other app. */
    private Intent requestPicture(UserProfileFragment header, int button) {
        // The avatar click opens a popup with the picture buttons; the request is taken from the
        // started-for-result queue.
        header.mCtlAvatar.performClick();
        header.mPopupWindow.getContentView().findViewById(button).performClick();
        return shadowOf(mActivity).getNextStartedActivityForResult().intent;
    }

    private static void waitForAvatar(final UserProfileFragment header, final int width, Uri uri)
            throws Exception {
        // Waits until the avatar is a bitmap of the expected width, then checks that the popup was
        // dismissed and the stored profile's avatar equals the Uri.
        waitFor(() -> header.mCtlAvatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.mCtlAvatar.getDrawable()).getBitmap().getWidth() == width);
        assertNull(header.mPopupWindow);
        long userid = current().userid;
        assertEquals(uri.toString(), XtremeApplication.getInstance().loadUserProfile(userid).avatar);
    }

    /**
     * J2: a picture picked in the gallery app, then one taken with the camera app, becomes the
     * avatar: stored in the profile and shown through the activity's ImageFetcher.
     */
    @Test
    public void avatarFromGalleryAndCamera() throws Exception {
        final UserProfileFragment header = startHome();
        enterProfile(header, "Dana", 0);
        waitFor(() -> current() != null && current().isRegistered());
        // Before any picture the avatar is the male default for gender 0.
        assertEquals(R.drawable.avatar_male, resIdOf(header.mCtlAvatar.getDrawable()));

        addApp(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "gallery");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver shadow serves a 40-pixel-wide PNG for the picked Uri, so the
        // fetcher has bytes to decode.
        shadowOf(mActivity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(png(40)));
        Intent request = requestPicture(header, R.id.profile_image);
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        waitForAvatar(header, 40, picked);

        addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        // Below target SDK 30 the platform hands the camera a media-store Uri for the file, and
        // Robolectric has no media provider; the app itself keeps using the file path.
        mActivity.getApplicationInfo().targetSdkVersion = 30;
        request = requestPicture(header, R.id.cover_image);
        Uri photo = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The request's EXTRA_OUTPUT Uri is a file path; the test plays the camera by writing a
        // 20-pixel-wide PNG to that file before the result arrives.
        File file = new File(photo.getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(png(20));
        out.close();
        // The camera result carries no data intent, so the avatar can only come from the output
        // location set in the request.
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, null);
        waitForAvatar(header, 20, photo);
    }

    /**
     * J2: a camera result reaching the profile header recreated after a process restart (no
     * profile in the application, the last user stored), before its profile loads, keeps the photo.
     */
    @Test
    public void cameraResultAfterRestartKeepsPhoto() throws Exception {
        // The first activity sends the camera request, and its output file is written before that
        // activity goes away.
        ActivityController<HostActivity> first = Robolectric.buildActivity(HostActivity.class).setup();
        mActivity = first.get();
        ShadowLooper.idleMainLooper();
        UserProfileFragment header = (UserProfileFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag("profileFragment");
        enterProfile(header, "Erin", 1);
        waitFor(() -> current() != null && current().isRegistered());
        addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        mActivity.getApplicationInfo().targetSdkVersion = 30;
        header.mCtlAvatar.performClick();
        header.mPopupWindow.getContentView().findViewById(R.id.cover_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
        Uri photo = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(photo.getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(png(24));
        out.close();

        Bundle state = new Bundle();
        // Saved state plus a cleared application profile mimic a process restart: the new activity
        // restores its fragments from the bundle, and the new header starts without a profile.
        first.pause().stop().saveInstanceState(state).destroy();
        XtremeApplication.getInstance().setProfile(null);
        ActivityController<HostActivity> second = Robolectric.buildActivity(HostActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        mActivity = second.get();
        header = (UserProfileFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag("profileFragment");
        assertNull(header.mProfile);
        // The result is delivered before resume, while the header has no profile, and must still
        // become the avatar once the profile loads from the stored last user.
        shadowOf(mActivity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        second.resume().visible();
        waitForAvatar(header, 24, photo);
        second.pause().stop().destroy();
    }
}
