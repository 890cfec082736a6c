/*
 * Steps through the help dialog's three tutorial pages with its previous and next buttons. The
 * test checks the page last loaded into the web view, the state and label of each button, and the
 * stored seen_tutorial flag. The dialog is opened through HelpDialogFragment.showHelpDialog and
 * found by its "help_dialog" tag.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Button;

import com.evsalix.xtremefit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** J19: the tutorial pages step with previous/next, and done stores seen_tutorial. */
@RunWith(RobolectricTestRunner.class)
public class HelpTutorialTest {

    /**
     * Pages are loaded with loadDataWithBaseURL, so the base URL names the page and the data holds
     * its text.
     */
    private static ShadowWebView.LoadDataWithBaseURL page(HelpDialogFragment help) {
        return shadowOf(help.mWebView).getLastLoadDataWithBaseURL();
    }

    @Test
    public void pagesStepAndDoneStoresSeenTutorial() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        HelpDialogFragment.showHelpDialog(activity);
        // Showing the dialog commits asynchronously; running the commit here makes the fragment
        // and its views exist.
        fm.executePendingTransactions();
        HelpDialogFragment help = (HelpDialogFragment) fm.findFragmentByTag("help_dialog");
        Button previous = (Button) help.getView().findViewById(R.id.btn_previous);
        Button next = (Button) help.getView().findViewById(R.id.btn_next);

        assertEquals("file:///android_asset/tutorial_profile.html", page(help).baseUrl);
        assertFalse(previous.isEnabled());
        next.performClick();
        assertTrue(page(help).data.contains("Your program"));
        assertTrue(previous.isEnabled());
        next.performClick();
        assertEquals("file:///android_asset/tutorial_workout.html", page(help).baseUrl);
        // On the last page, next is relabelled done; going back restores its next label.
        assertEquals(activity.getString(R.string.help_action_done), next.getText().toString());
        previous.performClick();
        assertEquals("file:///android_asset/tutorial_program.html", page(help).baseUrl);
        assertEquals(activity.getString(R.string.help_action_next), next.getText().toString());
        next.performClick();
        // Reaching the last page again does not set the flag; only pressing done does.
        assertFalse(HelpDialogFragment.hasSeenTutorial(activity));

        next.performClick();
        // Idling lets the dismissal transaction run before the tag lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(HelpDialogFragment.hasSeenTutorial(activity));
        assertNull(fm.findFragmentByTag("help_dialog"));
    }
}
