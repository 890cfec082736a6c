/*
 * Drives reminder scheduling through ApplicationService and reads the results from Robolectric's
 * AlarmManager and NotificationManager shadows. Settings are written to the app's Prefs file,
 * either directly or by clicking through SettingsActivity, and each service command runs on a
 * freshly built service. Expected trigger times are computed from today's date at run time with
 * the day and nextAt helpers, so they follow the date the test runs on.
 */
package com.evsalix.xtremefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

/** J20: reminder settings schedule the next alarm through ApplicationService; the alarm notifies. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    /** Today plus dayOffset at hour:minute, as a Calendar. */
    private static Calendar day(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.add(Calendar.DATE, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so these times equal alarm trigger times exactly.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The first occurrence of hour:minute that is still ahead. */
    private static long nextAt(int hour, int minute) {
        Calendar c = day(0, hour, minute);
        // A time equal to now counts as passed and moves to tomorrow.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis();
    }

    private static void run(Intent intent) {
        // Creates a new service each time and delivers the intent through onStartCommand.
        Robolectric.buildService(ApplicationService.class, intent).create().startCommand(0, 1);
    }

    /** Stores the reminder settings and sends the service the command the settings screen sends. */
    private void configure(String reminder, String days, String hours, long time) {
        // commit writes synchronously, so the service sees these values.
        prefs().edit().putString("reminder", reminder).putString("reminder_days", days)
                .putString("reminder_hours", hours).putLong("reminder_timeset", time).commit();
        run(new Intent(app, ApplicationService.class).setAction(ApplicationService.ACTION_COMMAND)
                .putExtra(ApplicationService.EXTRA_COMMAND, ApplicationService.EVENT_ALARM));
    }

    private void clickPreference(SettingsActivity.SettingsFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matched by identity against the fragment's own Preference object; the item click
            // then opens it as a tap would.
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // Fails the test when the key is not on the screen.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void settingsChangeSchedulesReminder() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_content);

        // Remind once a day, at 12:00, only on the weekday two days from now.
        ((ListPreference) fragment.findPreference("reminder")).setValue("1");

        clickPreference(fragment, "reminder_timeset");
        AlertDialog timeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This view opens a TimePickerDialog on top of the time dialog.
        timeDialog.findViewById(R.id.timeAlert).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(12, 0);
        // The picker is confirmed before the outer dialog; the stored hour is checked as 12
        // further down.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the dialogs posted to the main thread.
        ShadowLooper.idleMainLooper();

        // Index 0 to 6 from DAY_OF_WEEK, which runs Sunday=1 to Saturday=7, so a Tuesday gives 2.
        // Two days ahead keeps 12:00 on that day in the future at any run time.
        int weekday = day(2, 12, 0).get(Calendar.DAY_OF_WEEK) - 1;
        clickPreference(fragment, "reminder_days");
        AlertDialog daysDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = daysDialog.getListView();
        // Each click toggles one day; the assert below shows that afterwards only the chosen
        // weekday remains stored.
        for (int i = 0; i < 7; i++) {
            if (i != weekday) {
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
            }
        }
        daysDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(weekday), prefs().getString("reminder_days", null));

        Intent command = null;
        // Drains the started-service queue and keeps the last intent, the most recent command.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            command = next;
        }
        assertEquals(ApplicationService.EVENT_ALARM, command.getIntExtra(ApplicationService.EXTRA_COMMAND, -1));
        // The shadow only records started services, so the command is run here.
        run(command);

        Calendar expected = Calendar.getInstance(Locale.ENGLISH);
        expected.setTimeInMillis(prefs().getLong("reminder_timeset", 0));
        assertEquals(12, expected.get(Calendar.HOUR_OF_DAY));
        Calendar target = day(2, 12, 0);
        // The stored time of day moved onto the target date is the expected trigger time.
        expected.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DATE));
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // RTC fires on wall-clock time without waking the device.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(ApplicationService.ACTION_ALARM, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void alarmPostsReminderAndReschedules() {
        // Only the reminder mode and time are stored, leaving days and hours at their defaults.
        prefs().edit().putString("reminder", "1").putLong("reminder_timeset", day(0, 12, 0).getTimeInMillis()).commit();
        run(new Intent(app, ApplicationService.class).setAction(ApplicationService.ACTION_ALARM));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts the notification under the id R.string.text_event_reminder.
        Notification notification = shadowOf(nm).getNotification(R.string.text_event_reminder);
        assertNotNull(notification);
        assertEquals(app.getText(R.string.text_event_reminder),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens XtremeActivity.
        assertEquals(XtremeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Default days and hours (08:00 to 20:00) take 12:00 on the next day it is ahead.
        assertEquals(nextAt(12, 0), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void scheduleRules() {
        String allDays = "0,1,2,3,4,5,6";

        // Reminder off cancels the scheduled reminder.
        configure("1", allDays, "0,1,2,3,4,5,6,7,8", day(0, 0, 0).getTimeInMillis());
        // Enabling the reminder leaves exactly one scheduled alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        configure("0", allDays, "0,1,2,3,4,5,6,7,8", day(0, 0, 0).getTimeInMillis());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Every 3 hours from 01:00 (01, 04, 07, 10 ...), only in 10:00 to 12:00: 10:00.
        configure("3", allDays, "3", day(0, 1, 0).getTimeInMillis());
        assertEquals(nextAt(10, 0), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        // Only today's weekday, at 00:00, which has passed: the same weekday next week, the last
        // of the eight days searched.
        String today = String.valueOf(day(0, 0, 0).get(Calendar.DAY_OF_WEEK) - 1);
        configure("1", today, "0", day(0, 0, 0).getTimeInMillis());
        assertEquals(day(7, 0, 0).getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        // A time outside the chosen hours is never scheduled, and the user is told.
        configure("1", allDays, "1", day(0, 0, 0).getTimeInMillis());
        // Empty, so the alarm from the previous configuration is cancelled rather than left
        // pending.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The failure is reported through a toast, read here from the shadow's latest toast.
        assertEquals(app.getString(R.string.event_reminder_schedule_fail), ShadowToast.getTextOfLatestToast());
    }
}
