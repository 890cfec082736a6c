package com.evsalix.xtremefit.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The EULA dialog: accept stores the preference, decline closes the app and stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class EulaTest {

    private AlertDialog showEula(FragmentActivity activity) {
        new EulaHelper.EulaDialog().show(activity.getSupportFragmentManager(), "eula");
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptStoresPreference() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        assertFalse(EulaHelper.hasAcceptedEula(activity));
        showEula(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(EulaHelper.hasAcceptedEula(activity));
    }

    @Test
    public void declineFinishesActivity() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        showEula(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(EulaHelper.hasAcceptedEula(activity));
    }
}
