/*
 * Static helpers for fragment screens: posting work through a handler, setting a shortened action
 * bar subtitle, showing date, time and clock picker dialogs, and moving to a view. Moving to a
 * view works either by starting ContainerActivity or by a local broadcast. The picker methods put
 * the initial time under "time" in the dialog's arguments and attach the callback. They then drop
 * any dialog already shown under the same tag and show the new one. Both navigation methods send
 * the view number as "view" and the id as "param".
 */
package com.evsalix.xtremefit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.util.LogUtils;

public class UINavigationUtils {
    /**
     * Subtitles longer than this are cut, so a 40-character title keeps only its first 31
     * characters.
     */
    private static final int MAX_TITLE_LENGTH = 31;
    private static final String PROP_TIME = "time";
    private static final String TAG_CLOCKPICKER = "clockPicker";
    private static final String TAG_DATEPICKER = "datePicker";
    private static final String TAG_TIMEPICKER = "timePicker";

    private UINavigationUtils(){
    }

    public static void runInUIThread(FragmentActivity activity, Runnable r) {
        // Activities that implement IActivityHandler supply their own handler. Otherwise a new
        // Handler binds to the calling thread's Looper, so that path reaches the UI thread only
        // when called from it and fails on a thread without a Looper.
        if (activity instanceof IActivityHandler) {
            ((IActivityHandler)activity).getHandler().post(r);
        } else {
            new Handler().post(r);
        }
    }

    public static void setSubTitle(FragmentActivity activity, CharSequence title) {
        // Hosts that are not an ActionBarActivity, and bars that are absent, are left unchanged; a
        // null title is passed through as is.
        if (activity instanceof ActionBarActivity) {
            if (title != null) {
                title = title.subSequence(0, Math.min(title.length(), MAX_TITLE_LENGTH));
            }

            ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(title);
            }
        }
    }

    public static void showClockPickerDialog(FragmentActivity activity, long time, ClockPickerFragment.OnPickerTimeSet callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ClockPickerFragment f = new ClockPickerFragment();
        Bundle args = new Bundle();
        args.putLong(PROP_TIME, time);
        f.setArguments(args);
        f.setOnPickerTimeSet(callback);

        // Removing the previous dialog with this tag leaves a single picker of this kind on
        // screen. That removal goes onto the back stack before the new dialog is shown.
        Fragment prev = manager.findFragmentByTag(TAG_CLOCKPICKER);
        if (prev != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
        }

        f.show(manager, TAG_CLOCKPICKER);
    }

    public static void showDatePickerDialog(FragmentActivity activity, long time, DatePickerFragment.OnPickerDateSet callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        DatePickerFragment f = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putLong(PROP_TIME, time);
        f.setArguments(args);
        f.setOnPickerDateSet(callback);

        Fragment prev = manager.findFragmentByTag(TAG_DATEPICKER);
        if (prev != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
        }

        f.show(manager, TAG_DATEPICKER);
    }

    public static void showTimePickerDialog(FragmentActivity activity, long time, TimePickerFragment.OnPickerTimeSet callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        TimePickerFragment f = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putLong(PROP_TIME, time);
        f.setArguments(args);
        f.setOnPickerTimeSet(callback);

        Fragment prev = manager.findFragmentByTag(TAG_TIMEPICKER);
        if (prev != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
        }

        f.show(manager, TAG_TIMEPICKER);
    }

    public static void startActivityView(FragmentActivity activity, int view, long id, Bundle extras) {
        try {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("view", view);
            intent.putExtra("param", id);
            // Extras are added after "view" and "param", so extras that use either key replace
            // those values.
            if (extras != null) {
                intent.putExtras(extras);
            }

            activity.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the activity is logged and otherwise ignored.
            LogUtils.LOGE("viewFragment", "Could not start activity:" + e.getMessage());
        }
    }

    public static void switchToView(FragmentActivity activity, int view, long id, Bundle extras) {
        // Unlike startActivityView, this stays in the current process. It reaches only receivers
        // registered with LocalBroadcastManager for the "com.evsalix.xtremefit.viewer" action.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
        Intent intent = new Intent("com.evsalix.xtremefit.viewer");
        intent.putExtra("view", view);
        intent.putExtra("param", id);
        if (extras != null) {
            intent.putExtras(extras);
        }

        lbm.sendBroadcast(intent);
    }
}
