/*
 * Clicks each home button in a host activity and records the "view" extra of every
 * "com.evsalix.xtremefit.viewer" local broadcast. Without an active profile, the profile button
 * shows a dialog instead of broadcasting. After a profile is set, the same button broadcasts too.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home buttons ask for their screens with the local "viewer" broadcast. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void buttonsSwitchToTheirViews() {
        ProfileHeaderTest.HostActivity activity =
                Robolectric.buildActivity(ProfileHeaderTest.HostActivity.class).setup().get();
        final List<Integer> views = new ArrayList<Integer>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that carries no "view" extra.
                views.add(intent.getIntExtra("view", -1));
            }
        }, new IntentFilter("com.evsalix.xtremefit.viewer"));

        int[] buttons = { R.id.main_notes, R.id.main_exer, R.id.main_prog, R.id.main_report,
                R.id.main_settings, R.id.main_profile };
        for (int id : buttons) {
            // LocalBroadcastManager.sendBroadcast delivers through the main looper, so receipts
            // arrive only during the idle below.
            activity.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper();
        // Without a profile, "my workout" asks for one instead.
        assertEquals(Arrays.asList(8, 3, 6, 9, 10), views);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is the profile completion prompt.
        assertEquals(activity.getString(R.string.msg_profile_completion),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A freshly constructed, empty profile is enough for the profile button to broadcast 1.
        XtremeApplication.getInstance().setProfile(new UserProfile());
        activity.findViewById(R.id.main_profile).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(8, 3, 6, 9, 10, 1), views);
    }
}
