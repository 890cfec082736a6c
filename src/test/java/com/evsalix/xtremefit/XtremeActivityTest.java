/*
 * Tests the launcher's first-run flow and its home navigation under Robolectric. launch builds
 * each XtremeActivity and records it, so that the @After method can destroy it.
 * launchAndAnswerEula idles the main looper, presses one button of the licence dialog, and idles
 * again so the results of the click have run. The tests cover the accepted and refused paths, the
 * upgrade prompt that leads to DownloaderActivity, and a home button that shows ProgramsFragment,
 * with Back returning to MainViewFragment.
 */
package com.evsalix.xtremefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evsalix.xtremefit.ui.HelpDialogFragment;
import com.evsalix.xtremefit.ui.MainViewFragment;
import com.evsalix.xtremefit.ui.ProgramsFragment;
import com.evsalix.xtremefit.util.EulaHelper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher on a fresh install: licence, tutorial, home, and the home's navigation. */
@RunWith(RobolectricTestRunner.class)
public class XtremeActivityTest {
    /** Destroyed after each test, so no launcher's receiver takes the next tests' screen switches. */
    private final List<ActivityController<XtremeActivity>> launched = new ArrayList<>();

    @After
    public void destroyLaunchers() {
        // Destroying each controller runs its activity's teardown callbacks, in launch order.
        for (ActivityController<XtremeActivity> controller : launched) {
            controller.destroy();
        }
    }

    private XtremeActivity launch() {
        launched.add(Robolectric.buildActivity(XtremeActivity.class).setup());
        // The controller just added is last in the list, so this returns the activity built on the
        // line above.
        return launched.get(launched.size() - 1).get();
    }

    private XtremeActivity launchAndAnswerEula(int button) {
        XtremeActivity activity = launch();
        // Idling lets work posted during setup run, so the licence dialog is showing before it is
        // read.
        ShadowLooper.idleMainLooper();
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        // The button constant picks accept or decline; the second idle runs whatever the click
        // posts.
        eula.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void acceptedEulaLeadsToTutorialAndHome() {
        XtremeActivity activity = launchAndAnswerEula(DialogInterface.BUTTON_POSITIVE);
        assertTrue(EulaHelper.hasAcceptedEula(activity));
        // Accepting on a fresh install brings up the tutorial as a fragment under the help_dialog
        // tag, over the home fragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("help_dialog"));
        assertTrue(activity.getActiveFragment() instanceof MainViewFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declinedEulaClosesTheApp() {
        XtremeActivity activity = launchAndAnswerEula(DialogInterface.BUTTON_NEGATIVE);
        // isFinishing shows that finish() was called, and the refusal must also leave acceptance
        // unrecorded.
        assertTrue(activity.isFinishing());
        assertFalse(EulaHelper.hasAcceptedEula(activity));
    }

    @Test
    public void downloadedLibraryIsRecalledAndYesOpensTheLibraryScreen() {
        // Marks the licence as accepted and the tutorial as seen, so neither dialog comes before
        // the one under test; commit writes synchronously before launch reads it.
        XtremeApplication.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("seen_tutorial", true).commit();
        // The upgrade flag makes the launcher ask a question, and the positive answer must start
        // DownloaderActivity.
        XtremeApplication.getInstance().setApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE);
        XtremeActivity activity = launch();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DownloaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonSwitchesToItsScreenAndBackReturnsHome() {
        XtremeActivity activity = launchAndAnswerEula(DialogInterface.BUTTON_POSITIVE);
        ((HelpDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("help_dialog")).dismiss();
        // The tutorial has just been dismissed so that it does not sit over the home when the
        // button is clicked.
        activity.findViewById(R.id.main_exer).performClick();
        ShadowLooper.idleMainLooper();
        // Runs the fragment transactions committed by the click now, so getActiveFragment reflects
        // the switch.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getActiveFragment() instanceof ProgramsFragment);
        // Back pops the switch; pending transactions are run again before the check.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getActiveFragment() instanceof MainViewFragment);
    }
}
