/*
 * Opens the exercise details fragment, its thumbnail preview and its video player fragment in bare
 * activities over the shipped database. The tests check the pager's page count, the header texts
 * and the player's lifecycle. The details helpers pass the exercise id under "param" and reuse
 * ExercisesTest.show and ExercisesTest.waitUntil. The pager is polled because its adapter fills
 * only after a background load. The video tests register a media description with Robolectric's
 * ShadowMediaPlayer, so the player can prepare a network path without a real stream.
 */
package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.XtremeFitDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

/** J9: exercise details with one pager page per instruction; videos follow video_settings. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDetailsTest {

    /**
     * Package-private so that other tests can open details the same way.
     */
    static ExerciseDetailsFragment showDetails(long exerciseId) {
        ExerciseDetailsFragment fragment = new ExerciseDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("param", exerciseId);
        fragment.setArguments(args);
        // show adds the fragment synchronously, so the view exists but the pager may still be
        // empty.
        return ExercisesTest.show(fragment);
    }

    static ViewPager pager(ExerciseDetailsFragment fragment) {
        return (ViewPager) fragment.getView().findViewById(R.id.view_pager);
    }

    /**
     * Passes once the adapter reports exactly this many pages; otherwise fails through waitUntil's
     * final assertion when polling runs out.
     */
    static void waitForPages(final ExerciseDetailsFragment fragment, final int pages) throws Exception {
        ExercisesTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = pager(fragment);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == pages;
            }
        });
    }

    static String text(ExerciseDetailsFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTextsAndOnePagePerInstruction() throws Exception {
        ExerciseDetailsFragment fragment = showDetails(1);
        // Exercise 1 in the shipped data yields two pages, one per instruction row.
        waitForPages(fragment, 2);
        assertEquals("Barbell Bench Press", text(fragment, R.id.exercise_name));
        assertTrue(text(fragment, R.id.exercise_summary).contains("chest"));
        assertTrue(text(fragment, R.id.exercise_part).endsWith("Chest"));
        assertTrue(text(fragment, R.id.exercise_equipment).endsWith("Barbell"));
        // The level view puts a "LEVEL" prefix before the level name.
        assertTrue(text(fragment, R.id.exercise_level).startsWith("LEVEL Intermediate"));
        assertTrue(text(fragment, R.id.exercise_info).startsWith("Start:"));
    }

    @Test
    public void videosDroppedWhenVideoSettingsIsNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XtremeFitDatabase database = new XtremeFitDatabase(context);
        SQLiteDatabase db = database.getWritableDatabase();
        // An extra instruction holding a video URL is written straight into the Instructions table
        // for exercise 2, raising its page count from two to three.
        db.execSQL("INSERT INTO Instructions (ref_exer, iorder, info) VALUES (?, ?, ?)",
                new Object[] { 2, 2, "http://example.com/push_up.mp4" });
        database.close();

        ExerciseDetailsFragment fragment = showDetails(2);
        waitForPages(fragment, 3);
        PagerAdapter pages = pager(fragment).getAdapter();
        // The added row becomes the third page, and that page is a VideoPlayerFragment.
        assertTrue(((DynamicPagerAdapter) pages).getItem(2) instanceof VideoPlayerFragment);

        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("video_settings", "none").commit();
        fragment.reloadListView();
        waitForPages(fragment, 2);
    }

    @Test
    public void videoStartedOnARecreatedViewGetsTheController() {
        ThumbnailFragment fragment = new ThumbnailFragment();
        Bundle args = new Bundle();
        args.putString(ThumbnailFragment.PROP_PATH, "http://example.com/push_up.mp4");
        fragment.setArguments(args);
        FragmentManager fm = ExercisesTest.show(fragment).getFragmentManager();
        // A tap on the preview starts the video; onPrepared is called directly to complete
        // preparation, then the looper is idled.
        fragment.getView().performClick();
        fragment.mPreparedListener.onPrepared(null);
        ShadowLooper.idleMainLooper();

        // Detaching and reattaching destroys and rebuilds the fragment's view, so the second start
        // runs on a new view.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        fragment.getView().performClick();
        fragment.mPreparedListener.onPrepared(null);
        ShadowLooper.idleMainLooper();
        // The check is made on the rebuilt view's video control, after the second prepare.
        assertTrue(fragment.mCtlVideo.getKeepScreenOn());
    }

    /** Shows a video page with the player started from its preview, as a tap does. */
    static VideoPlayerFragment playVideo(FragmentActivity activity, Bundle args) {
        String path = "http://example.com/push_up.mp4";
        // Without media info for this data source, the shadow player cannot prepare it; the info
        // gives a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerFragment player = new VideoPlayerFragment();
        args.putString(VideoPlayerFragment.PROP_PATH, path);
        player.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, player, "video").commitNow();
        // The preview image is tapped to start the player, and idling lets the zero-delay
        // preparation complete.
        player.mCtlImage.performClick();
        ShadowLooper.idleMainLooper();
        return player;
    }

    @Test
    public void preparedVideoStartsAtTheSavedPosition() {
        Bundle args = new Bundle();
        // The "_position" argument is the resume point in milliseconds.
        args.putInt("_position", 5000);
        VideoPlayerFragment player = playVideo(Robolectric.setupActivity(FragmentActivity.class), args);
        assertEquals(5000, player.mMediaPlayer.getCurrentPosition());
    }

    @Test
    public void inlinePlayerIsReleasedWhenClosedAfterRotation() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        args.putBoolean(VideoPlayerFragment.PROP_INLINE, true);
        VideoPlayerFragment player = playVideo(controller.get(), args);
        // recreate destroys and rebuilds the activity, as a configuration change does.
        controller.recreate();
        // The original fragment object is removed, and its player field must then be cleared.
        controller.get().getSupportFragmentManager().beginTransaction().remove(player).commitNow();
        assertNull(player.mMediaPlayer);
        controller.destroy();
    }
}
