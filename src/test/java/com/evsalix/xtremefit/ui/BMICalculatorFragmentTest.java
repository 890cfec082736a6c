/*
 * Runs the BMI calculator inside ContainerActivity, both directly from an intent and as an
 * activity started for a result by the profile header, hosted either by a minimal activity or by
 * the launcher. The round trip takes the started intent from the starter's shadow, builds
 * ContainerActivity from it, fills in the height and taps Finish. It then hands the finished
 * activity's result code and intent back with receiveResult, so the header can store the BMI. The
 * profile is picked through "last_userid" in "Prefs" before the starter is built. The tests wait
 * until its weight history has loaded, because that weight pre-fills the calculator.
 */
package com.evsalix.xtremefit.ui;

import static com.evsalix.xtremefit.ui.ProfileFixtures.profile;
import static com.evsalix.xtremefit.ui.ProfileFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeActivity;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J4: the BMI calculator, ContainerActivity view 20, opened from the profile header (request 259). */
@RunWith(RobolectricTestRunner.class)
public class BMICalculatorFragmentTest {

    /** The home's profile header alone. */
    public static class Home extends FragmentActivity {
        /**
         * The header is added only on a fresh start; after recreation the fragment manager
         * restores it under the "header" tag.
         */
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            if (state == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new UserProfileFragment(), "header").commit();
            }
        }
    }

    /**
     * Set by open and read afterwards for its finishing state, result code and result intent.
     */
    private ContainerActivity activity;

    private BMICalculatorFragment open(Intent intent) {
        // setup drives the activity up to resumed, then idling runs work posted during startup
        // before the fragment is looked up in main_content.
        activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (BMICalculatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static EditText field(BMICalculatorFragment f, int id) {
        return (EditText) f.getView().findViewById(id);
    }

    private static void select(BMICalculatorFragment f, int id, int position) {
        ((Spinner) f.getView().findViewById(id)).setSelection(position);
        // The unit spinner's selection listener fires through the looper, so the looper is idled
        // before the fields are read.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the calculator the starter asked for (eve's 154 lbs in), saves 5'10 and hands the result back. */
    private void saveCalculatorFor(FragmentActivity starter) {
        // The starter must just have launched the calculator for a result; this takes that
        // request.
        ShadowActivity.IntentForResult request = shadowOf(starter).getNextStartedActivityForResult();
        BMICalculatorFragment f = open(request.intent);
        // The profile's 154 lb weight arrives through the intent and shows as "154.0".
        assertEquals("154.0", field(f, R.id.ctlWeight).getText().toString());
        field(f, R.id.ctlHeight).setText("5'10");
        f.getView().findViewById(R.id.btnFinish).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // Passing the original request intent lets the starter's shadow match the result to its
        // request code.
        shadowOf(starter).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void headerSavesTheCalculatedBmiToTheProfile() throws Exception {
        final UserProfile eve = profile("eve", 1, 154);
        XtremeApplication.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE)
                .edit().putLong("last_userid", eve.userid).commit();
        FragmentActivity home = Robolectric.buildActivity(Home.class).setup().get();
        final UserProfileFragment header = (UserProfileFragment) home.getSupportFragmentManager().findFragmentByTag("header");
        // The profile loads asynchronously, so the test waits for both the profile and its weight
        // history.
        waitFor(() -> header.mProfile != null && header.mProfile.weightStats != null);

        // Tapping this control starts the calculator for a result.
        header.mCtlBodyfat.performClick();
        saveCalculatorFor(home);
        UserProfile saved = XtremeApplication.getInstance().loadUserProfile(eve.userid);
        // 703 × 154 / 70² = 108262 / 4900 ≈ 22.094, stored as the first BMI entry.
        assertEquals(22.09, Double.parseDouble(saved.bmiStats.get(0).value), 0.001);
    }

    /** The launcher's menu opens the header's calculator with the active profile; Save shows the BMI in the header. */
    @Test
    public void menuCalculatorSavesToTheHeader() throws Exception {
        final UserProfile eve = profile("eve", 1, 154);
        // The profile id and both flags are committed before the launcher is built.
        XtremeApplication.getInstance().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_userid", eve.userid).putBoolean("eula_accepted", true)
                .putBoolean("seen_tutorial", true).commit();
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class).setup();
        XtremeActivity launcher = controller.get();
        final UserProfileFragment header = (UserProfileFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(MainViewFragment.PROFILE_FRAGMENT);
        waitFor(() -> header.mProfile != null && header.mProfile.weightStats != null);

        ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bmicalculator_cmd, 0);
        saveCalculatorFor(launcher);
        // The header shows the saved value with a percent suffix.
        assertEquals("22.09 %", header.mCtlBodyfat.getText().toString());
        assertEquals(22.09, Double.parseDouble(XtremeApplication.getInstance().loadUserProfile(eve.userid).bmiStats.get(0).value), 0.001);
        // Its receiver would otherwise take the next tests' screen switches.
        controller.destroy();
    }

    /** 703·lb/in² and 10000·kg/cm², and a unit switch converts the field so mixed units give the same BMI. */
    @Test
    public void bmiFormulaInBothUnitSystems() {
        // The "view" extra 20 selects the calculator, and the weight extra pre-fills 154 lb.
        Intent intent = new Intent().putExtra("view", 20).putExtra(BMICalculatorFragment.PROP_WEIGHT, 154.0);
        BMICalculatorFragment f = open(intent);
        field(f, R.id.ctlHeight).setText("5'10");
        // 5'10 is 70 in, so 703 × 154 / 4900 ≈ 22.094, shown as "22.09".
        assertEquals("22.09", field(f, R.id.ctlResult).getText().toString());

        select(f, R.id.ctlWeightUnit, 1);
        // Switching to kilograms converts the field: 154 lb ≈ 69.85 kg.
        assertEquals("69.85", field(f, R.id.ctlWeight).getText().toString());
        // 69.85 / 1.778² ≈ 22.095, which rounds to 22.10 and shows as "22.1".
        assertEquals("22.1", field(f, R.id.ctlResult).getText().toString());
        select(f, R.id.ctlHeightUnit, 1);
        // 70 in × 2.54 = 177.8 cm.
        assertEquals("177.8", field(f, R.id.ctlHeight).getText().toString());
        assertEquals("22.1", field(f, R.id.ctlResult).getText().toString());

        field(f, R.id.ctlHeight).setText("178");
        field(f, R.id.ctlWeight).setText("70");
        // New metric values: 10000 × 70 / 178² = 700000 / 31684 ≈ 22.093, shown as "22.09".
        assertEquals("22.09", field(f, R.id.ctlResult).getText().toString());
    }

    @Test
    public void heightParserReadsFeetAndInches() {
        // The fragment is needed only for its parser; the EditText is a standalone one.
        BMICalculatorFragment f = open(new Intent().putExtra("view", 20));
        EditText field = new EditText(activity);
        String[] input = { "5'10", "6'", "5'10.5", "178", "1.", "", "x" };
        // Each foot counts as 12 inches: 5'10 → 60 + 10 = 70, 6' → 72, 5'10.5 → 70.5. A bare
        // number is returned unchanged, and empty or non-numeric text gives 0.
        double[] inches = { 70, 72, 70.5, 178, 1, 0, 0 };
        for (int i = 0; i < input.length; i++) {
            field.setText(input[i]);
            assertEquals(input[i], inches[i], f.getEditTextValue(field), 0.001);
        }
    }
}
