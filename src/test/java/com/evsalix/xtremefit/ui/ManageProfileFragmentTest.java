/*
 * Drives the profile management screen of ContainerActivity through its real fragment and list,
 * with profiles built by ProfileFixtures and results checked through XtremeApplication and the
 * provider. Each test opens the screen with open, which waits until the list adapter holds the
 * expected row count. Row commands are then issued by calling ManageProfileMenuListener directly
 * instead of showing its popup. Commands that open a dialog are finished with confirm, and waitFor
 * lets background tasks post their results to the main looper before anything is asserted.
 */
package com.evsalix.xtremefit.ui;

import static com.evsalix.xtremefit.ui.ProfileFixtures.count;
import static com.evsalix.xtremefit.ui.ProfileFixtures.profile;
import static com.evsalix.xtremefit.ui.ProfileFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** J5 manage profiles and J13 export (ContainerActivity view 22). */
@RunWith(RobolectricTestRunner.class)
public class ManageProfileFragmentTest {
    private final XtremeApplication app = XtremeApplication.getInstance();
    private ContainerActivity activity;
    private ManageProfileFragment fragment;
    private ListView list;

    /**
     * Builds and sets up the activity, takes the fragment from R.id.main_content and returns only
     * once the list has an adapter with exactly rows entries, so callers must pass the number of
     * profiles stored so far; a wrong count ends in the ten-second timeout of waitFor.
     */
    private void open(final int rows) throws Exception {
        activity = Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("view", 22)).setup().get();
        fragment = (ManageProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        list = (ListView) fragment.getView().findViewById(R.id.idListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The row's popup command, as ManageProfileMenuListener hands it over. */
    private void command(int row, int itemId) {
        // The row index is passed as both position and id, so a command on row 1 acts on the
        // second adapter item.
        new ManageProfileMenuListener(fragment, row, row).onMenuItemClick(new RoboMenuItem(itemId));
    }

    private static void confirm() {
        // Takes the latest dialog shown, so it must be called right after the command that opened
        // the dialog to be confirmed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listUseRenameAndDeleteWithConfirmation() throws Exception {
        // anna gets one workout and bob two, each with a program named after them, so the later
        // counts can tell whose rows were removed.
        UserProfile anna = profile("anna", 1, 130, 1);
        final UserProfile bob = profile("bob", 0, 180, 2, 1);
        open(2);
        // Row 1 is bob, so every command below on row 1 acts on him.
        assertEquals("bob", ((UserProfile) list.getAdapter().getItem(1)).username);

        command(1, R.id.submenu_use_profile);
        // Using a profile records its id under last_userid and makes it the application's current
        // profile.
        SharedPreferences prefs = activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        assertEquals(bob.userid, prefs.getLong("last_userid", 0));
        assertEquals(bob.userid, app.getProfile().userid);

        command(1, R.id.submenu_edit_profile);
        View dialogView = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The edit dialog hides the gender control and leaves only the name to change.
        assertEquals(View.GONE, dialogView.findViewById(R.id.ctl_gender).getVisibility());
        ((EditText) dialogView.findViewById(R.id.ctl_username)).setText("robert");
        confirm();
        // The rename is saved in the background; the wait ends when the stored profile carries the
        // new name, and the current profile must follow because bob is the one in use.
        waitFor(() -> "robert".equals(app.loadUserProfile(bob.userid).username));
        assertEquals("robert", app.getProfile().username);

        // The list adapter may be missing while the list reloads after the rename, so the next row
        // command waits for it.
        waitFor(() -> list.getAdapter() != null);
        command(1, R.id.submenu_delete_profile);
        // The delete confirmation names the profile by its current name, so it shows robert rather
        // than bob.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("robert"));
        confirm();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Deleting the profile in use also clears the stored last user and the current profile.
        assertFalse(prefs.contains("last_userid"));
        assertNull(app.getProfile());
        String id = String.valueOf(bob.userid);
        String prog = String.valueOf(bob.program);
        // None of bob's profile or weight rows is left, and his program and both workouts are gone
        // with him.
        assertEquals(0, count(XtremeFitProvider.USERSTATS_CONTENT_URI, "_id=? OR ref_id=?", id, id));
        assertEquals(0, count(XtremeFitProvider.WORKOUTS_CONTENT_URI, "ref_prog=?", prog));
        assertEquals(0, count(XtremeFitProvider.PROGRAMS_CONTENT_URI, "docid=?", prog));
        // anna keeps her profile, weight, program and workout
        id = String.valueOf(anna.userid);
        // The two rows are anna's profile row and her one weight entry.
        assertEquals(2, count(XtremeFitProvider.USERSTATS_CONTENT_URI, "_id=? OR ref_id=?", id, id));
        assertEquals(1, count(XtremeFitProvider.WORKOUTS_CONTENT_URI, "ref_prog=?", String.valueOf(anna.program)));
        assertEquals(1, count(XtremeFitProvider.PROGRAMS_CONTENT_URI, "docid=?", String.valueOf(anna.program)));

        // The abort click's effect is only observed after the main looper has run.
        fragment.getView().findViewById(R.id.btn_abort).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareExportsTheProfileWithItsWorkouts() throws Exception {
        UserProfile carl = profile("carl", 0, 170, 1, 0);
        open(1);
        // Sharing wraps an ACTION_SEND intent in a chooser; the test unwraps it to check the type
        // and the stream Uri.
        command(0, R.id.submenu_share_profile);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/octet-stream", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri names the export file and carries the shared user's id as the user query
        // parameter.
        assertEquals("content://com.evsalix.xtremefit.provider/fileshare/userdata.xfit?user=" + carl.userid, stream.toString());

        // Opening the Uri through the content resolver yields a zip archive whose entries are read
        // into text keyed by entry name.
        Map<String, String> files = unzip(activity.getContentResolver().openInputStream(stream));
        ExportData data = GsonCreator.createRaw().fromJson(files.get("profiles.json"), ExportData.class);
        assertEquals("carl", data.users.get(0).username);
        assertEquals("carl plan", data.programs.get(0).name);
        // carl was given workouts zero and one day back, so the export holds two workouts.
        assertEquals(2, GsonCreator.createRaw().fromJson(files.get("workouts.json"), Workout[].class).length);
    }

    /** The stream is left open: closing a provider's file descriptor needs java.io opened to Robolectric on this JDK. */
    static Map<String, String> unzip(InputStream in) throws Exception {
        Map<String, String> files = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        // getNextEntry returns null after the last entry, ending the loop; each entry is read
        // until read returns -1 at its end, then decoded as UTF-8, and a repeated entry name would
        // overwrite the earlier text in the map.
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
            files.put(e.getName(), out.toString("UTF-8"));
        }
        return files;
    }
}
