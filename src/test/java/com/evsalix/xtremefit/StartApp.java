/*
 * Drives the launcher activity through a first run inside Robolectric with native graphics, then
 * reports what the home screen shows. start registers a billing service binding with the
 * application before it builds XtremeActivity. It then alternates user actions with idling the
 * main looper, so that queued dialogs and fragment work run. Afterwards printTexts walks the
 * visible view tree, and the decor view is drawn into a bitmap and saved as a PNG. The binding
 * must be registered before setup, and the licence must be accepted before the tutorial fragment
 * can be found and dismissed.
 */
package com.evsalix.xtremefit;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.billing.service.aidl.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command, not a test: `mvn -q test -Dtest=StartApp` launches the launcher activity on a
 * fresh install in its host (Robolectric), accepts the licence, closes the tutorial, prints the
 * texts the home shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host hands the billing stand-in to the app's bindService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BillingService.class),
                Robolectric.setupService(BillingService.class).onBind(null));
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so the decor view has a laid-out size by the time it is drawn below.
        ActivityController<XtremeActivity> controller = Robolectric.buildActivity(XtremeActivity.class).setup();
        XtremeActivity activity = controller.get();
        // Idling first lets any work posted during setup run, so the licence dialog is the latest
        // dialog when it is read.
        ShadowLooper.idleMainLooper();

        // The newest dialog is taken to be the licence prompt; if a dialog of another type was
        // shown last, the cast throws.
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("[dialog] " + ((TextView) eula.findViewById(android.R.id.message)).getText());
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The tutorial is found by its tag and dismissed only if present, so a run where it never
        // appears still reaches the home.
        DialogFragment help = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("help_dialog");
        if (help != null) {
            help.dismiss();
        }
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes its size from the laid-out decor view; a width or height of zero would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even if compress throws; the quality value 100 has
        // no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[picture] target/start.png");
    }

    /**
     * Depth-first walk in child order that prints every non-empty TextView, buttons included;
     * returning on a view that is not shown skips its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[text] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
