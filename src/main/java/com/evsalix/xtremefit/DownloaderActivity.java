/*
 * Shows the library entries of an XtremeConfig as list rows and turns a row's popup-menu choice
 * into a command for a worker fragment. executeMenuCommand writes the fragment's mCommand and
 * mEntry before restarting it, and the fragment's thread reads them as its input. mIsDownloading
 * blocks further commands once one has started. The thread reports back by posting numbered
 * messages to mHandler, but only while an activity is attached.
 */
package com.evsalix.xtremefit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evsalix.xtremefit.provider.XtremeDietDatabase;
import com.evsalix.xtremefit.provider.XtremeFitDatabase;
import com.evsalix.xtremefit.ui.PersistentThreadFragment;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.UIUtils;
import com.evsalix.xtremefit.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed library packages (the library manifest). A row's menu downloads its package
 * again, for subscribers only, or installs a downloaded library database. The work runs on the
 * retained DownloaderFragment's thread and reports to DownloaderHandler.
 */
public class DownloaderActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "Downloader";
	private static final String DOWNLOADER_FRAGMENT = "downloader";

	/**
	 * Set when a command starts; while it is true, executeMenuCommand ignores every menu pick.
	 */
	boolean mIsDownloading = false;
	ProgressBar mCtlProgress;
	/**
	 * Fragment running the current command, kept so that onDestroy can cancel it.
	 */
	DownloaderFragment mDownloader = null;
	ListView mList;
	/**
	 * Manifest behind mList; a row position indexes its library list.
	 */
	XtremeConfig mConfig = null;

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new DownloaderHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloader_activity);
		mCtlProgress = (ProgressBar) findViewById(R.id.ctl_progress);
		mList = (ListView) findViewById(R.id.library_list);
		mList.setOnItemClickListener(this);

		// The fragment waits for a command before it starts its thread.
		FragmentManager fm = getSupportFragmentManager();
		// A fragment already registered under the tag is reused, so recreating the activity does
		// not add a second worker.
		if (fm.findFragmentByTag(DOWNLOADER_FRAGMENT) == null) {
			DownloaderFragment fragment = new DownloaderFragment();
			Bundle args = new Bundle();
			args.putBoolean(PersistentThreadFragment.PROP_WAIT, true);
			fragment.setArguments(args);
			fm.beginTransaction().add(fragment, DOWNLOADER_FRAGMENT).commit();
		}
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		// Drops every pending message and callback, so none reaches this activity after it is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		// Leaving the screen stops a running download.
		if (isFinishing() && mDownloader != null) {
			mDownloader.cancel();
		}
		super.onDestroy();
	}

	void showLibraryConfig(XtremeConfig config) {
		mConfig = config;
		List<String> rows = new ArrayList<String>();
		// A null config or a null library list gives an empty list.
		if (config != null && config.library != null) {
			for (XtremeConfig.Entry entry : config.library) {
				rows.add(getString(R.string.label_library_entry, entry.version, entry.type));
			}
		}
		mList.setAdapter(new ArrayAdapter<String>(this, R.layout.downloader_layout, rows));
	}

	void showProgressStatus(boolean show) {
		mCtlProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * For example, progress 512 with max 1024 shows the bar half full.
	 */
	void updateProgressStatus(int progress, int max) {
		mCtlProgress.setMax(max);
		mCtlProgress.setProgress(progress);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.inflate(R.menu.downloader_menu);
		popup.setOnMenuItemClickListener(new MenuItemClickListener(this, position, id));
		popup.show();
	}

	void executeMenuCommand(MenuItem item, int position, long id) {
		if (mIsDownloading) {
			return;
		}
		DownloaderFragment fragment = (DownloaderFragment) getSupportFragmentManager()
				.findFragmentByTag(DOWNLOADER_FRAGMENT);
		switch (item.getItemId()) {
			case R.id.download_cmd:
				// Library downloads are for subscribers only.
				if (XtremeApplication.getInstance().getSubscribeTimeRemaining() <= 0) {
					UIUtils.showViewDialog(this, R.string.title_update, R.string.message_subscribers_only, null,
							R.string.action_close, null, 0, null);
					return;
				}
				// position matches the row order built in showLibraryConfig, so it picks the entry
				// the user tapped.
				fragment.mEntry = mConfig.library.get(position);
				break;
			case R.id.cacheinstall_cmd:
				// runLoop checks for this command first, so no entry is needed.
				fragment.mEntry = null;
				break;
			default:
				return;
		}
		// Set only after the subscription check, so a refused download leaves the fragment's
		// previous command in place.
		fragment.mCommand = item.getItemId();
		mDownloader = fragment;
		mIsDownloading = true;
		fragment.restart();
	}

	/**
	 * Runs one command per restart on its own thread and reports to the activity's handler:
	 * 2 progress, 3 indeterminate progress, 10 failed, 4 finished.
	 */
	public static class DownloaderFragment extends PersistentThreadFragment {
		long mPosition = 0;
		long mLength = 0;
		int mCommand = 0;
		XtremeConfig.Entry mEntry = null;

		/**
		 * getActivity is null while no activity is attached, and the report is then dropped.
		 */
		void notifyActivity(int what, int arg, Object obj) {
			DownloaderActivity activity = (DownloaderActivity) getActivity();
			if (activity != null) {
				activity.mHandler.obtainMessage(what, arg, 0, obj).sendToTarget();
			}
		}

		@Override
		protected void runLoop() {
			XtremeApplication app = XtremeApplication.getInstance();
			try {
				// Any other command downloads only when an entry has been set.
				if (mCommand == R.id.cacheinstall_cmd) {
					notifyActivity(3, 0, null);
					installFromCache(app);
				} else if (mEntry != null) {
					download(app, mEntry.url);
				}
			} catch (Exception e) {
				LogUtils.LOGE(LOG_TAG, "Library download failed: " + e.getMessage());
				notifyActivity(10, 0, null);
			} finally {
				// Message 4 follows every run, including one that failed with 10.
				notifyActivity(4, 0, null);
			}
		}

		/**
		 * Downloads a library package into the storage folder and unpacks it there. The package is
		 * kept only with FLAG_KEEP_DOWNLOADS. A library database in it flags the upgrade.
		 */
		void download(XtremeApplication app, String url) throws IOException {
			// The progress counters start from zero for each download.
			mPosition = 0;
			mLength = 0;
			File packageFile = new File(AppStorage.getApplicationStorageDirectory(app), IOUtilities.getFileName(url));
			FileOutputStream out = IOUtilities.openOutput(packageFile.getPath(), false);
			try {
				IOUtilities.downloadFile(url, 0, 0, out, new ProgressUpdateListener(this));
			} finally {
				IOUtilities.closeStream(out);
			}
			try {
				// The package is unpacked into its own folder; the finally block deletes it even
				// when unpacking fails, unless downloads are kept.
				ZipUtil.decompressFile(packageFile.getPath(), packageFile.getParent(), null, null);
			} finally {
				if (!app.getApplicationFlags(XtremeApplication.FLAG_KEEP_DOWNLOADS)) {
					IOUtilities.safeDeleteFile(packageFile);
				}
			}
			// If either database reports a backup after unpacking, the upgrade is marked both in
			// the prefs and in the application flags.
			if (XtremeFitDatabase.hasBackupAvailable(app) || XtremeDietDatabase.hasBackupAvailable(app)) {
				app.getSharedPreferences("Prefs", MODE_PRIVATE).edit().putBoolean("db_upgrade", true).commit();
				app.setApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE);
			}
		}

		/** Installs the flagged library database: the exercise library, else the diet database. */
		void installFromCache(XtremeApplication app) {
			// Without a pending upgrade nothing is installed, and no failure is reported.
			if (!app.getApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE)) {
				return;
			}
			// The exercise database wins when both have backups; otherwise the diet upgrade is
			// tried.
			int option = XtremeFitDatabase.hasBackupAvailable(app) ? XtremeApplication.UPGRADE_FROM_CACHE
					: XtremeApplication.UPGRADE_FROM_DIET;
			boolean installed = app.upgradeSystemDatabase(option);
			// The flag is cleared whether or not the install worked, so repeating the command does
			// not retry a failed install.
			app.clearApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE);
			if (!installed) {
				notifyActivity(10, 0, null);
			}
		}
	}
}
