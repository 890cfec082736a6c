package com.evsalix.xtremefit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.ui.PreferenceFragment;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Application settings, kept in the "Prefs" file. Reminder changes make ApplicationService
 * schedule the next reminder; other changes reload the application configuration.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		setTitle(R.string.menu_settings);
		// Up goes to the parent activity named in the manifest.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.settings_content, new SettingsFragment())
					.commit();
		}
	}
	
	public static class SettingsFragment extends PreferenceFragment 
										  implements SharedPreferences.OnSharedPreferenceChangeListener {
		// Debug log tag.
		private static final String LOG_TAG = "SettingsFragment";
		// Copy of the system backup that is attached to the mail; served by the provider.
		private static final String BACKUP_FILE = "xtremefit_backup.xfit";
		// Preference that deletes the downloaded content.
		private static final String KEY_DELETE_DOWNLOADS = "delete_downloads";
		
		/**
		 * Mails a zip of every profile with its stats, program and workouts.
		 */
		static void sendBackupAttachment(FragmentActivity activity) {
			File backup = new File(AppStorage.getApplicationStorageDirectory(activity), BACKUP_FILE);
			OutputStream out = null;
			boolean ready = false;
			
			try {
				out = IOUtilities.openOutput(backup.getPath(), false);
				ready = XtremeApplication.getInstance().copyBackupToStream(out);
			} catch (IOException e) {
				LogUtils.LOGE(LOG_TAG, "System backup failed: " + e.getMessage());
			} finally {
				IOUtilities.closeStream(out);
			}
			
			if (ready) {
				Uri attachment = XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon()
						.appendPath(BACKUP_FILE).build();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType(Constants.MIME_BYTES);
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.subject_system_backup));
				intent.putExtra(Intent.EXTRA_STREAM, attachment);
				// Lets the mail app read the attachment through the provider.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.title_send_backup)));
			} else {
				ToastUtils.showToast(activity, R.string.message_backup_failed, true);
			}
		}
		
		static void sendFeedback(FragmentActivity activity) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constants.SOFTWARE_DEV_MAILTO, null));
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.subject_feedback, Constants.SOFTWARE_VERSION));
			activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.title_send_feedback)));
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Every setting is read from the application's "Prefs" file.
			getPreferenceManager().setSharedPreferencesName(Constants.PROP_PREFS);
			getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
			addPreferencesFromResource(R.xml.preferences);
			
			FragmentActivity activity = getActivity();
			findPreference(Constants.PROP_SYS_BACKUP).setOnPreferenceClickListener(new BackupClickListener(this, activity));
			findPreference(Constants.PROP_FEEDBACK).setOnPreferenceClickListener(new FeedbackClickListener(this, activity));
		}
		
		@Override
		public void onResume() {
			super.onResume();
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onPause() {
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
			super.onPause();
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// reminder, reminder_days, reminder_hours and reminder_timeset.
			if (key.startsWith(Constants.PROP_REMINDER)) {
				Intent intent = new Intent(getActivity(), ApplicationService.class);
				intent.setAction(ApplicationService.ACTION_COMMAND);
				intent.putExtra(ApplicationService.EXTRA_COMMAND, ApplicationService.EVENT_ALARM);
				getActivity().startService(intent);
			} else {
				XtremeApplication.getInstance().reloadConfig();
			}
		}
		
		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			if (KEY_DELETE_DOWNLOADS.equals(preference.getKey())) {
				// Asks first; only the positive button deletes.
				new AlertDialog.Builder(getActivity())
						.setTitle(preference.getTitle())
						.setMessage(R.string.message_delete_downloads)
						.setPositiveButton(R.string.ok, new DeleteDownloadsListener(this))
						.setNegativeButton(R.string.cancel, null)
						.show();
				return true;
			}
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		
		void deleteDownloads() {
			FragmentActivity activity = getActivity();
			// Downloads (update manifest, library package and its content) land in the storage
			// folder; the folder itself stays.
			IOUtilities.deleteFileOrDirectory(AppStorage.getApplicationStorageDirectory(activity), false);
			// Without the installed library manifest the shipped one is used, so the next update
			// downloads the library again.
			AppStorage.removeLibraryConfig(activity);
			// A pending library upgrade has lost its databases.
			XtremeApplication.getInstance().clearApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE);
		}
	}
}
