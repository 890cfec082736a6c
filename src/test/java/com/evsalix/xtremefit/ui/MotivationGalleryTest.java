/*
 * Checks the motivation gallery fragment on a bare FragmentActivity, with a saved profile made
 * current and a picker activity registered so ACTION_PICK resolves. A photo's content Uri comes
 * back as an activity result, and the test waits for the grid to reload with the new row, which it
 * reads back as UserStats. The row is then removed through MotivationGalleryMenuListener and the
 * confirmation dialog. Each step waits for the background load to post its result to the main
 * looper.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** J17: a photo picked from the gallery shows in the grid, and the item menu removes it. */
@RunWith(RobolectricTestRunner.class)
public class MotivationGalleryTest {

    /**
     * Polls up to 500 times, sleeping 10 ms and running the main looper between checks, about five
     * seconds, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /**
     * Returns -1 while the grid has no adapter, so a wait for zero rows only passes once the first
     * load has delivered.
     */
    private static int rows(MotivationGalleryFragment gallery) {
        ListAdapter adapter = gallery.mCtlGrid.getAdapter();
        return adapter == null ? -1 : adapter.getCount();
    }

    @Test
    public void photoAddedShowsInGridAndCanBeRemoved() throws Exception {
        UserProfile profile = new UserProfile();
        profile.username = "Dana";
        // The profile is saved first to get an id and then made current, since the gallery's rows
        // are stored for the current profile.
        assertTrue(XtremeApplication.getInstance().saveUserProfile(profile));
        XtremeApplication.getInstance().setProfile(profile);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.photos";
        picker.activityInfo.name = "com.example.photos.Pick";
        // Registers an activity that resolves the pick intent, so the gallery button has an app to
        // send it to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);

        final MotivationGalleryFragment gallery = new MotivationGalleryFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, gallery).commitNow();
        waitFor(() -> rows(gallery) == 0);
        assertEquals(View.VISIBLE, gallery.mEmptyTextView.getVisibility());

        // Add: the popup's gallery button asks the picker for an image.
        gallery.getView().findViewById(R.id.control_event).performClick();
        // The first click opens the popup, and its image_leftside button sends the pick request,
        // which is taken from the started-for-result queue.
        gallery.mPopupWindow.getContentView().findViewById(R.id.image_leftside).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries only this content Uri as its data; that string is what ends up as the
        // stored row's value.
        String photo = "content://media/external/images/media/7";
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(photo)));
        waitFor(() -> rows(gallery) == 1);
        assertEquals(View.VISIBLE, gallery.mCtlGrid.getVisibility());
        // The adapter item is the cursor positioned at row 0, parsed into UserStats to get the
        // value and statsid.
        UserStats stats = UserStats.fromCursor(GsonCreator.create(),
                (Cursor) gallery.mAdapter.getItem(0), false);
        assertEquals(photo, stats.value);
        View row = gallery.mCtlGrid.getAdapter().getView(0, null, gallery.mCtlGrid);
        // The comments line starts with the last-modified prefix in upper case.
        assertTrue(((TextView) row.findViewById(R.id.gallery_comments)).getText().toString()
                .startsWith(activity.getString(R.string.prefix_last_modified).toUpperCase()));

        // Remove: the item menu's remove command, confirmed.
        gallery.mCtlGrid.performItemClick(row, 0, stats.statsid);
        // The grid item is clicked first, as a user would, then the menu listener gets the row
        // position and the stored statsid as the id the remove command acts on.
        new MotivationGalleryMenuListener(gallery, 0, stats.statsid)
                .onMenuItemClick(new RoboMenuItem(R.id.remove_cmd));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(gallery) == 0);
        assertEquals(View.VISIBLE, gallery.mEmptyTextView.getVisibility());
    }
}
