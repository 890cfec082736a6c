/*
 * Shows the registered user's picture entries in a grid, as a page or as a dialog, and lets the
 * user add images from the media gallery or the camera and replace, comment on, share or delete
 * them. Rows come from a CursorLoader over the user stats provider, filtered to the current
 * profile and the picture type. The finished cursor is parked in a DataBackupFragment, so onResume
 * can rebind it after onStop has released the adapter. Image picks return through
 * onActivityResult, which builds or reuses a UserStats entry and hands it to updateUserStats,
 * which then asks for a reload. Pending Handler work is dropped in onDestroyView.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.Adapters;
import com.evsalix.xtremefit.provider.XtremeFitDatabase.UserStatsColumns;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ToastUtils;
import com.evsalix.xtremefit.util.UIUtils;
import com.evsalix.xtremefit.widget.CustomPopupWindow;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MotivationGalleryFragment extends DialogFragment implements
		LoaderCallbacks<Cursor>, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Request codes let onActivityResult tell a camera capture from a gallery pick.
	 */
	private static final int CAMERA_IMAGE_REQUEST_CODE = 2;
	private static final int MEDIA_IMAGE_REQUEST_CODE = 1;
	/**
	 * Delay in milliseconds before a queued HANDLER_POPUP message is delivered by
	 * ensurePopupCommandVisible.
	 */
	private static final int POPUP_TIMEOUT = 5000;
	static final int HANDLER_RELOAD = 1;
	static final int HANDLER_POPUP = 2;
	static final int HANDLER_ERROR = 100;
	/**
	 * Tag used to find the cursor-holding fragment again in the FragmentManager when this fragment
	 * is recreated.
	 */
	private static final String CURSOR_FRAGMENT = "galleryCursor";
	private static final String PROP_FILE = "_file";
	private static final String PROP_SCROLL = "lscroll";
	static final String DIRECTORY_PICTURES = "Pictures";

	public static final String PROP_IS_DIALOG = "is_dialog";
	public static final String PROP_NO_TITLE = "notitle";

	long mViewArg;
	boolean mIsDialog;
	boolean mNoTitle;
	/**
	 * Absolute path of the file the camera was told to write to. It is saved under PROP_FILE so it
	 * survives activity recreation while the camera runs.
	 */
	String mProfilePath;
	UserProfile mProfile;
	/**
	 * Entry chosen for image replacement. A gallery result updates it instead of creating a new
	 * entry, and onActivityResult always clears it.
	 */
	UserStats mEditStats;
	TextView mEmptyTextView;
	GridView mCtlGrid;
	ImageView mCtlMenu;
	/**
	 * Grid scroll state captured before menu actions and restored by resetAdapter after the grid
	 * is rebound.
	 */
	Parcelable mListState;
	BaseAdapter mAdapter;
	DataBackupFragment mBackupFragment;
	CustomPopupWindow mPopupWindow;
	@SuppressLint("HandlerLeak")
	Handler mHandler;

	public MotivationGalleryFragment() {
		super();
		// Init vars
		mViewArg = 0;
		mIsDialog = false;
		mNoTitle = false;
		mProfile = null;
		mEditStats = null;
		mListState = null;
		mAdapter = null;
		mBackupFragment = null;
		mPopupWindow = null;

		// Handler for reload, popup and error messages
		mHandler = new MotivationGalleryHandler(this);
	}

	/**
	 * Wires the popup's two image buttons to this fragment's onClick only once per content view.
	 * Later calls find the holder in the tag and do nothing.
	 */
	void attachPopupHandler() {
		if (mPopupWindow != null) {
			// Check popup attached
			View popupView = mPopupWindow.getContentView();
			if (popupView != null) {
				// Check container attached
				GalleryImageHolder holder = (GalleryImageHolder) popupView
						.getTag(R.id.imagecontainer);
				if (holder == null) {
					// Attach container
					holder = new GalleryImageHolder();
					holder.imageLeft = (ImageView) popupView
							.findViewById(R.id.image_leftside);
					holder.imageRight = (ImageView) popupView
							.findViewById(R.id.image_rightside);
					// Attach listeners
					holder.imageLeft.setOnClickListener(this);
					holder.imageRight.setOnClickListener(this);
					// Bind in tag
					popupView.setTag(R.id.imagecontainer, holder);
				}
			}
		}
	}

	void closePopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Only acts for a registered profile. Removing pending HANDLER_POPUP messages before queuing a
	 * new one restarts the timer, so repeated calls within 5000 ms leave only one delayed message.
	 */
	void ensurePopupCommandVisible(boolean timeout) {
		if (mProfile != null && mProfile.isRegistered()) {
			// Show popup menu command if hidden
			if (mCtlMenu.getVisibility() == View.GONE) {
				mCtlMenu.setVisibility(View.VISIBLE);
			}
			// Remove hide pending messages
			mHandler.removeMessages(HANDLER_POPUP);
			// Send new hide message
			if (timeout) {
				mHandler.sendEmptyMessageDelayed(HANDLER_POPUP, POPUP_TIMEOUT);
			}
		}
	}

	/**
	 * The grid scroll state is saved before any action, because actions such as delete or photo
	 * replacement trigger a reload that rebinds the grid through resetAdapter.
	 */
	void executeMenuCommand(MenuItem item, int position, long id) {
		if (mCtlGrid != null) {
			// Keep scroll position
			mListState = mCtlGrid.onSaveInstanceState();
			FragmentActivity activity = getActivity();
			switch (item.getItemId()) {
			case R.id.remove_cmd:
				// Delete image
				askBeforeDelete(position, id);
				break;

			case R.id.updatephoto_cmd: {
				// Replace image from gallery
				UserStats stats = getUserStats((Cursor) mAdapter
						.getItem(position));
				if (stats != null) {
					mEditStats = stats;
					requestGalleryImage();
				}
				break;
			}

			case R.id.addcomments_cmd:
				// Edit comments
				setupUserComments(position, id);
				break;

			case R.id.share_cmd: {
				// Share image and comments
				UserStats stats = getUserStats((Cursor) mAdapter
						.getItem(position));
				if (stats != null) {
					try {
						// Empty or null comments are sent as an empty string. The stream is the
						// Uri string stored in value by onActivityResult.
						String text = TextUtils.isEmpty(stats.comments) ? ""
								: stats.comments;
						ShareCompat.IntentBuilder.from(activity)
								.setType("text/plain").setText(text)
								.setStream(Uri.parse(stats.value))
								.setChooserTitle(R.string.title_share_image).startChooser();
					} catch (Exception e) {
						LogUtils.LOGE("viewFragment", "Failed to share content");
					}
				}
				break;
			}

			default:
				break;
			}
		}
	}

	void hidePopupCommandMenu() {
		// Hide popup menu command
		if (mCtlMenu.getVisibility() != View.GONE) {
			mCtlMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * With cleanup false, only the grid binding is dropped and the cursor stays in the backup
	 * fragment for resyncView to reuse. With cleanup true, changeCursor(null) closes the adapter's
	 * old cursor and the backup copy is cleared too.
	 */
	void releaseAdapter(boolean cleanup) {
		if (mAdapter != null) {
			// Reset previous data
			mCtlGrid.setAdapter(null);
			if (cleanup) {
				if (mAdapter instanceof SimpleCursorAdapter) {
					((SimpleCursorAdapter) mAdapter).changeCursor(null);
				}
			}
			mAdapter = null;
			updateViewEmpty();
		}
		// Clear data kept in fragment
		if (cleanup) {
			if (mBackupFragment != null) {
				mBackupFragment.putData(null);
			}
		}
	}

	/**
	 * Reverses attachPopupHandler. Clearing the tag makes the next attach build a fresh holder.
	 */
	void removePopupHandler() {
		if (mPopupWindow != null) {
			// Check popup attached
			View popupView = mPopupWindow.getContentView();
			if (popupView != null) {
				// Check container attached
				GalleryImageHolder holder = (GalleryImageHolder) popupView
						.getTag(R.id.imagecontainer);
				if (holder != null) {
					// Remove listeners
					holder.imageLeft.setOnClickListener(null);
					holder.imageRight.setOnClickListener(null);
				}
				// Clear tag
				popupView.setTag(R.id.imagecontainer, null);
			}
		}
	}

	void reloadListView() {
		// Nothing is posted while the fragment is being removed, so no reload is queued for a
		// fragment on its way out.
		if (!isRemoving()) {
			mHandler.post(new MotivationGalleryReloadRunnable(this));
		}
	}

	void resetAdapter(FragmentActivity activity, Cursor cursor) {
		// Load adapter
		mAdapter = Adapters.loadCursorAdapter(activity,
				R.layout.layout_gallerylistrow, cursor);
		// Wrap adapter in animation
		SwingBottomInAnimationAdapter anim = new SwingBottomInAnimationAdapter(
				mAdapter);
		anim.setAbsListView(mCtlGrid);
		mCtlGrid.setAdapter(anim);
		if (mListState != null) {
			// Reload previous scroll position
			mCtlGrid.onRestoreInstanceState(mListState);
		}
		updateViewEmpty();
	}

	/**
	 * Called from onResume and needs mBackupFragment, which is set in onActivityCreated. A live
	 * parked cursor is rebound at once. With none, or only a closed one, mAdapter stays null and a
	 * reload is posted, leaving the empty-state toggle to the later load.
	 */
	void resyncView() {
		FragmentActivity activity = getActivity();
		boolean loading = false;

		// Render cursor from background
		Cursor dbCursor = (Cursor) mBackupFragment.getData();
		if (dbCursor != null && !dbCursor.isClosed()) {
			// Init adapter
			resetAdapter(activity, dbCursor);
		}
		// If the adapter is null, then it is not loaded
		if (mAdapter == null) {
			loading = true;
			// Start load data
			reloadListView();
		}

		if (!loading) {
			updateViewEmpty();
		}
	}

	/**
	 * Returns null when there is no registered profile or no cursor, so every caller must check
	 * the result.
	 */
	UserStats getUserStats(Cursor cursor) {
		if (mProfile != null && mProfile.isRegistered() && cursor != null) {
			return UserStats.fromCursor(GsonCreator.create(), cursor, false);
		}
		return null;
	}

	void showContentView(boolean contentVisible) {
		// Control visibility state
		if (mCtlGrid != null) {
			mEmptyTextView.setVisibility(contentVisible ? View.GONE
					: View.VISIBLE);
			mCtlGrid.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The popup's listener gets the row position and id, so menu selections come back to
	 * executeMenuCommand for that row.
	 */
	void showContextMenu(int position, long id, View anchor) {
		// Create popup
		FragmentActivity activity = getActivity();
		PopupMenu popup = new PopupMenu(activity, anchor);
		// Inflate menu resource
		popup.inflate(R.menu.gallery_image);
		// Attach listener
		popup.setOnMenuItemClickListener(new MotivationGalleryMenuListener(
				this, position, id));
		// Show popup
		popup.show();
	}

	/**
	 * Acts as a toggle. While a window object is held, a tap only dismisses it; a new window is
	 * built, shown and wired only when the field is null.
	 */
	void showPopupWindow(View anchor) {
		if (mPopupWindow != null) {
			closePopupWindow();
		} else {
			// Create popup window
			mPopupWindow = new CustomPopupWindow(anchor);
			mPopupWindow.setAnimStyle(1);
			mPopupWindow.setContentView(R.layout.popup_addgalleryimage);
			mPopupWindow.showDropDown();
			// Attach dismiss listener
			mPopupWindow
					.setOnDismissListener(new MotivationGalleryPopupDismissListener(
							this));
			// Attach handler
			attachPopupHandler();
		}
	}

	/**
	 * Broadcasts a media scanner request for the captured file so it shows up in the device
	 * gallery. Any failure becomes an error toast.
	 */
	private void addPictureToGallery(String imagePath) {
		FragmentActivity activity = getActivity();
		try {
			// Add image to gallery
			File file = new File(imagePath);
			Uri contentUri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					contentUri);
			activity.sendBroadcast(intent);
		} catch (Exception e) {
			ToastUtils.showToast(activity, R.string.error_reading_image, true);
		}
	}

	/**
	 * Only builds a path; the camera app writes the file. The stamp is eight date digits, an
	 * underscore and six time digits, so the name is "JPEG_XT" plus 15 characters plus ".jpg". The
	 * fixed locale keeps the name the same whatever the device language.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.ENGLISH).format(new Date());
		String imageFileName = "JPEG_XT" + timeStamp + ".jpg";
		File storageDir = AppStorage
				.getExternalStorage(DIRECTORY_PICTURES);
		File imageFile = new File(storageDir, imageFileName);

		return imageFile;
	}

	private void requestGalleryImage() {
		FragmentActivity activity = getActivity();

		// Pick an image from the media store
		Intent pickPhoto = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The pick intent is sent only if some activity can handle it; otherwise the user sees an
		// unsupported-operation toast.
		if (pickPhoto.resolveActivity(activity.getPackageManager()) != null) {
			startActivityForResult(pickPhoto, MEDIA_IMAGE_REQUEST_CODE);
		} else {
			ToastUtils
					.showToast(activity, R.string.error_op_unsupport, true);
		}
	}

	private void requestCameraImage() {
		FragmentActivity activity = getActivity();

		// Start camera to shoot
		Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no camera app resolves the intent, nothing happens and no message is shown, unlike
		// the gallery request.
		if (takePhoto.resolveActivity(activity.getPackageManager()) != null) {
			File imageFile = null;

			try {
				// Create the photo file
				imageFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the image file, delete it
				IOUtilities.safeDeleteFile(imageFile);
				imageFile = null;
			}
			// Register file
			if (imageFile != null) {
				// The path is kept before launching, because the camera result only reports
				// success and the file location must be known in onActivityResult.
				mProfilePath = imageFile.getAbsolutePath();
				takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imageFile));
				startActivityForResult(takePhoto, CAMERA_IMAGE_REQUEST_CODE);
			} else {
				// Cannot create file
				ToastUtils.showToast(activity, R.string.error_reading_image,
						true);
			}
		}
	}

	@SuppressLint("InflateParams")
	private void setupUserComments(int position, long id) {
		// Load profile stats
		UserStats stats = getUserStats((Cursor) mAdapter.getItem(position));
		// Needs both a profile and a row entry, which in practice means a registered profile,
		// since getUserStats returns null otherwise.
		if (mProfile != null && stats != null) {
			FragmentActivity activity = getActivity();
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflate layout
			View dialogView = inflater.inflate(R.layout.popup_addimagecomments,
					null, false);
			EditText edtComments = (EditText) dialogView
					.findViewById(R.id.edt_comments);
			// Render data
			edtComments
					.setText(TextUtils.isEmpty(stats.comments) ? null
							: stats.comments);

			// Show dialog
			UIUtils.showViewDialog(activity, R.string.title_customweight, 0,
					dialogView, R.string.op_apply,
					new MotivationCommentDialogListener(this, edtComments,
							stats, activity), R.string.dialog_cancel, null);
		}
	}

	/**
	 * The dialog listener receives only the row position. Any failure while building or showing
	 * the dialog is logged, not shown.
	 */
	private void askBeforeDelete(int position, long id) {
		try {
			// Ask user confirmation
			FragmentActivity activity = getActivity();
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setIcon(0);
			// Buld and run dialog
			dialog.setMessage(R.string.msg_motivationstats).setNegativeButton(
					R.string.op_cancel, null).setPositiveButton(
					R.string.op_delete,
					new MotivationStatsDialogListener(this, position));
			dialog.show();
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment",
					"Failed to clear downloads:" + e.getMessage());
		}
	}

	void updateViewEmpty() {
		// Get adapter
		boolean emptyList = true;
		if (mCtlGrid != null) {
			// The count comes from the grid's own adapter, the animation wrapper, so a missing
			// adapter and a zero count both show the empty text.
			BaseAdapter adapter = (BaseAdapter) mCtlGrid.getAdapter();
			if (adapter != null && adapter.getCount() != 0) {
				emptyList = false;
			}
			// Setup visibility
			mCtlGrid.setVisibility(emptyList ? View.GONE : View.VISIBLE);
			mEmptyTextView.setVisibility(emptyList ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Store a gallery image entry for the profile
	 * 
	 * @param profile
	 *            Registered user profile
	 * @param stats
	 *            Gallery image entry
	 * @param delete
	 *            Remove the entry instead of storing it
	 * @param reload
	 *            Reload the grid after the update
	 */
	void updateUserStats(UserProfile profile, UserStats stats, boolean delete,
			boolean reload) {
		// Unregistered or null profiles are ignored, and no reload happens in that case.
		if (profile != null && profile.isRegistered()) {
			// Update date if required
			if (stats.created == 0) {
				// Entries without a creation time get local midnight of today, stored in seconds:
				// getTimeInMillis divided by 1000, so 86,400,000 ms becomes 86,400.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				stats.created = calendar.getTimeInMillis() / 1000;
			}
			stats.userid = profile.userid;
			// Update stats
			XtremeApplication app = XtremeApplication.getInstance();
			app.updateUserStats(profile, UserStatsColumns.TYPE_PICTURE, stats, delete);
			// Restart list
			if (reload) {
				reloadListView();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get preserved instance
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(PROP_FILE)) {
				mProfilePath = savedInstanceState.getString(PROP_FILE);
			}
			mListState = savedInstanceState.getParcelable(PROP_SCROLL);
		}

		// Find views for user interaction
		View content = getView();
		mCtlGrid = (GridView) content.findViewById(R.id.gallery_grid);
		mCtlMenu = (ImageView) content.findViewById(R.id.control_event);
		mEmptyTextView = (TextView) content.findViewById(android.R.id.empty);

		// Attach listeners
		mCtlMenu.setOnClickListener(this);
		mCtlGrid.setOnItemClickListener(this);

		// Bind adapter and backup fragment
		mAdapter = null;
		FragmentManager manager = getFragmentManager();
		mBackupFragment = (DataBackupFragment) manager
				.findFragmentByTag(CURSOR_FRAGMENT);
		// On first creation the backup fragment is added and the grid hidden until data arrives.
		// When it already exists, loader 10 is reconnected to this instance only if that loader
		// was created before.
		if (mBackupFragment == null) {
			mBackupFragment = new DataBackupFragment();
			manager.beginTransaction().add(mBackupFragment, CURSOR_FRAGMENT)
					.commit();
			// Hide content view
			showContentView(false);
		} else if (getLoaderManager().getLoader(10) != null) {
			getLoaderManager().initLoader(10, null, this);
		}

		// Load current profile
		XtremeApplication application = XtremeApplication.getInstance();
		mProfile = application.getProfile();
		// Show menu command for registered user
		mCtlMenu.setVisibility((mProfile != null && mProfile.isRegistered()) ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Close popup
		closePopupWindow();

		// Process result data
		if (resultCode == Activity.RESULT_OK) {
			FragmentActivity activity = getActivity();
			// Proces response content
			switch (requestCode) {
			case MEDIA_IMAGE_REQUEST_CODE:
				// Store the picked image Uri
				Uri contentUri = data.getData();
				if (contentUri != null) {
					ToastUtils.showDebugToast(activity,
							new StringBuffer().append("Gallery Uri:").append(
									contentUri.toString()).toString(), true);
					// Check profile in case it is removed
					if (mProfile != null && mProfile.isRegistered()) {
						// Update user statistics
						UserStats statsItem = new UserStats();
						// A gallery pick that follows the replace-photo command overwrites the
						// chosen entry's Uri. Otherwise a new entry is created.
						if (mEditStats != null) {
							statsItem = mEditStats;
						}
						statsItem.userid = mProfile.userid;
						statsItem.value = contentUri.toString();
						updateUserStats(mProfile, statsItem, false, true);
					} else {
						mHandler.sendEmptyMessage(HANDLER_ERROR);
					}
				}
				break;

			case CAMERA_IMAGE_REQUEST_CODE:
				// Store the captured image Uri
				String imagePath = mProfilePath;
				if (!TextUtils.isEmpty(imagePath)) {
					try {
						// Get content Uri
						File imageFile = new File(imagePath);
						contentUri = Uri.fromFile(imageFile);
						// Add image to gallery
						addPictureToGallery(imagePath);
						// The path is cleared once consumed, so a later save or result does not
						// reuse it.
						mProfilePath = null;

						ToastUtils.showDebugToast(activity,
								new StringBuffer().append("Camera Uri:")
										.append(contentUri.toString())
										.toString(), true);
						// Check profile in case it is removed
						if (mProfile != null && mProfile.isRegistered()) {
							// Update user statistics
							UserStats statsItem = new UserStats();
							statsItem.userid = mProfile.userid;
							statsItem.value = contentUri.toString();
							updateUserStats(mProfile, statsItem, false, true);
						} else {
							mHandler.sendEmptyMessage(HANDLER_ERROR);
						}
					} catch (Exception e) {
						// Cannot create file
						ToastUtils.showToast(activity,
								R.string.error_reading_image, true);
					}
				}
				break;

			}
		}
		// Reset editable item
		mEditStats = null;
	}

	@Override
	public void onClick(View v) {
		// Dispatch commands
		switch (v.getId()) {
		case R.id.control_event:
			// Show popup window with image sources
			showPopupWindow(mCtlMenu);
			break;

		case R.id.image_leftside:
			// Start dialog to get image from internal storage
			requestGalleryImage();
			break;

		case R.id.image_rightside:
			// Start dialog to get image from camera
			requestCameraImage();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read arguments
		Bundle arguments = getArguments();
		if (arguments != null) {
			mViewArg = arguments.getLong("param");
			mIsDialog = arguments.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = arguments.getBoolean(PROP_NO_TITLE, false);
		}
		// Reload instance
		if (savedInstanceState != null) {
			// Saved state overrides the arguments. onSaveInstanceState writes both dialog flags,
			// so a restored instance keeps its presentation.
			mViewArg = savedInstanceState.getLong("param");
			mIsDialog = savedInstanceState.getBoolean(PROP_IS_DIALOG, false);
			mNoTitle = savedInstanceState.getBoolean(PROP_NO_TITLE, false);
		}
		// Change style dialog
		int style = DialogFragment.STYLE_NORMAL;
		if (mNoTitle) {
			style = DialogFragment.STYLE_NO_TITLE;
		}
		setStyle(style, R.style.DialogTransparent);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Create base dialog
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Change title if this is activity dialog
		if (mIsDialog && !mNoTitle) {
			dialog.setTitle(R.string.title_motivationgallery);
		}
		return dialog;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		StringBuffer argSelection = new StringBuffer();
		StringBuffer argOrder = new StringBuffer();

		// Filter data
		argSelection.append("ref_id").append("=?");
		argSelection.append(" AND ").append("stype").append("=?");

		// Get user stats by user
		String[] selArgs = new String[] { String.valueOf(mProfile.userid),
				String.valueOf(UserStatsColumns.TYPE_PICTURE) };

		// Order by date
		argOrder.append("sdate");

		// Create new cursor
		return new CursorLoader(getActivity(),
				XtremeFitProvider.USERSTATS_CONTENT_URI, null, argSelection
						.toString(), selArgs, argOrder.toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Create activity view
		return inflater.inflate(R.layout.activity_appgallery, container, false);
	}

	/**
	 * Pending Handler messages and posts are dropped here, so a reload or popup timeout cannot run
	 * against views that no longer exist.
	 */
	@Override
	public void onDestroyView() {
		// Release adapter
		releaseAdapter(false);
		// Dismiss popup
		closePopupWindow();
		// Clear pending messages
		mHandler.removeCallbacksAndMessages(null);

		// Super destroy
		super.onDestroyView();
	}

	/**
	 * The row's tag may hold a view to anchor the menu to. It is read and then cleared, and the
	 * row itself is the fallback anchor.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Update position
		mListState = mCtlGrid.onSaveInstanceState();
		// Get item holder
		Object holder = view.getTag(R.id.tag_view);
		if (view instanceof Checkable) {
			((Checkable) view).setChecked(true);
		}
		// Show context menu
		view.setTag(R.id.tag_view, null);
		showContextMenu(position, id, (holder != null) ? (View) holder : view);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The cursor is always parked in the backup fragment, but it is bound only while resumed.
		// Otherwise onResume picks it up through resyncView.
		FragmentActivity activity = getActivity();

		// Attach cursor in fragment
		if (mBackupFragment != null) {
			mBackupFragment.putData(data);
		}
		// Reload grid
		if (isResumed()) {
			// Setup content list
			resetAdapter(activity, data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Setup data source
		if (mAdapter instanceof SimpleCursorAdapter) {
			((SimpleCursorAdapter) mAdapter).swapCursor(null);
		}

		// Allow release adapter and cursor
		releaseAdapter(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		resyncView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PROP_IS_DIALOG, mIsDialog);
		outState.putBoolean(PROP_NO_TITLE, mNoTitle);
		if (!TextUtils.isEmpty(mProfilePath)) {
			outState.putString(PROP_FILE, mProfilePath);
		}
		if (mCtlGrid != null) {
			outState.putParcelable(PROP_SCROLL, mCtlGrid.onSaveInstanceState());
		}
	}

	/**
	 * The adapter is unbound but the cursor is kept, so onResume can rebind it without a new
	 * query.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Release adapter
		releaseAdapter(false);
	}

}
