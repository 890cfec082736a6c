package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitDatabase.UserStatsColumns;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.MaskedInputFilter;
import com.evsalix.xtremefit.util.ToastUtils;
import com.evsalix.xtremefit.util.UIUtils;
import com.evsalix.xtremefit.widget.CustomPopupWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * This screen shows the current user's name, avatar, weight and BMI. Weights are stored in lbs and
 * converted to the chosen units for display.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Camera activity request code (a integer unique value)
	 */
	private static final int CAMERA_IMAGE_REQUEST_CODE = 2;

	/**
	 * Directory name for saved pictures
	 */
	static final String DIRECTORY_PICTURES = "Pictures";

	/**
	 * Gender Female (a integer unique value)
	 */
	private static final int GENDER_FEMALE = 1;

	/**
	 * Gender Male (a integer unique value)
	 */
	private static final int GENDER_MALE = 0;

	/**
	 * Handler message: no profile is loaded (a integer unique value)
	 */
	static final int HANDLER_ERROR = 100;

	/**
	 * Handler message: reload the profile (a integer unique value)
	 */
	static final int HANDLER_RELOAD = 1;

	/**
	 * Gallery activity request code (a integer unique value)
	 */
	private static final int MEDIA_IMAGE_REQUEST_CODE = 1;

	/**
	 * Bundle key for image path
	 */
	private static final String PROP_FILE = "_file";

	/**
	 * Unit kilograms (a integer unique value)
	 */
	public static final int UNIT_KG = 1;

	/**
	 * Unit lbs (a integer unique value)
	 */
	public static final int UNIT_LBS = 0;

	/**
	 * Holds the instance of UI widget AvatarImage
	 */
	ImageView mCtlAvatar = null;

	/**
	 * Holds the instance of UI widget Bodyfat-TextView
	 */
	TextView mCtlBodyfat = null;

	/**
	 * Holds the instance of UI widget Profile-TextView
	 */
	TextView mCtlUser = null;

	/**
	 * Holds the instance of UI widget Weight-TextView
	 */
	TextView mCtlWeight = null;

	/**
	 * PopWindow for ImageButtons
	 */
	CustomPopupWindow mPopupWindow;

	/**
	 * Tracks the current path of the image being used
	 */
	String mProfilePath;

	/**
	 * Specifies the InputFilters for names field
	 */
	final InputFilter[] NameFilters =
	{ new MaskedInputFilter(MaskedInputFilter.NameFilter) };

	/**
	 * Specifies the InputFilters for number fields
	 */
	final InputFilter[] NumberFilters =
	{ new MaskedInputFilter(MaskedInputFilter.NumberFilter) };

	/**
	 * Determines if the profile settings are in KG or LBS
	 */
	int mUnits = UNIT_LBS;

	/**
	 * For manage event messages in the background
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler;

	/**
	 * Receives profile update broadcasts
	 */
	BroadcastReceiver mCommandReceiver;

	/**
	 * XtremeFit current user profile
	 */
	UserProfile mProfile = null;

	/**
	 * Holds current weight units so it does not change until saved
	 */
	int mTempUnits = 0;

	public UserProfileFragment()
	{
		super();
		// The handler and receiver are built once per fragment instance. The receiver is
		// registered in onActivityCreated and unregistered in onDestroyView.
		mHandler = new UserProfileHandler(this);
		mCommandReceiver = new ProfileCommandReceiver(this);
	}

	/**
	 * Make a new picture file trigger media scanner
	 * 
	 * @param filePath
	 *            path picture saved
	 */
	private void addPictureToGallery(String filePath)
	{
		FragmentActivity activity = getActivity();
		try
		{
			File albumFile = new File(filePath);
			Uri contentUri = Uri.fromFile(albumFile);
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
			activity.sendBroadcast(mediaScanIntent);
		}
		catch (Exception e)
		{
			ToastUtils.showToast(activity, R.string.ex_camera, true);
		}
	}

	/**
	 * Create a picture file to be used by the camera
	 * 
	 * @return Picture file for camera
	 */
	private File createImageFile() throws IOException
	{
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale is. The result has the
		// pattern yyyyMMdd_HHmmss.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
				.format(new Date());
		String imageFileName = "JPEG_XT" + timeStamp + ".jpg";
		File albumDir = AppStorage.getExternalStorage(DIRECTORY_PICTURES);
		File imageFile = new File(albumDir, imageFileName);
		return imageFile;
	}

	/**
	 * Helper method for getting the Bodyweight text field in a valid double
	 * 
	 * @param value
	 *            textview from control
	 * @return Weight value or 0, the default value
	 */
	final double getValueField(String value)
	{
		// Empty or non-numeric text gives 0. Callers treat 0 as "no value".
		double number = 0;
		try
		{
			number = Double.parseDouble(value);
		}
		catch (NumberFormatException nfe)
		{
		}
		return number;
	}

	/**
	 * Notify listeners the profile has changed
	 */
	final void notifyProfileChanged()
	{
		FragmentActivity activity = getActivity();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
		// The broadcast is sent even when mProfile is null, so listeners also learn that the
		// profile was cleared.
		if (manager != null)
		{
			Intent intent = new Intent("com.evsalix.xtremefit.profile");
			if (mProfile != null)
			{
				// The user id is only attached for a registered profile. Listeners otherwise get
				// the broadcast with no data extra.
				if (mProfile.isRegistered()) intent.putExtra("data", mProfile.userid);
			}
			manager.sendBroadcast(intent);
		}
	}

	/**
	 * Launch the internal Camera
	 */
	private void requestCameraImage()
	{
		FragmentActivity activity = getActivity();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no camera app is found, this returns quietly with no toast, unlike the gallery path.
		if (captureIntent.resolveActivity(activity.getPackageManager()) == null)
		{
			// Nothing to do
			return;
		}
		File imageFile = null;
		try
		{
			imageFile = createImageFile();
		}
		catch (IOException ioe)
		{
			IOUtilities.safeDeleteFile(imageFile);
			imageFile = null;
		}
		if (imageFile != null)
		{
			// The path is kept before launching the camera. It is saved in onSaveInstanceState and
			// restored in onActivityCreated, so the result can still find the file if the fragment
			// is recreated while the camera runs.
			mProfilePath = imageFile.getAbsolutePath();
			Uri imageUri = Uri.fromFile(imageFile);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(captureIntent, CAMERA_IMAGE_REQUEST_CODE);
		}
		else
		{
			ToastUtils.showToast(activity, R.string.ex_camera, true);
		}
	}

	/**
	 * Launch the Gallery
	 */
	private void requestGalleryImage()
	{
		FragmentActivity activity = getActivity();
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (galleryIntent.resolveActivity(activity.getPackageManager()) != null)
			startActivityForResult(galleryIntent, MEDIA_IMAGE_REQUEST_CODE);
		else
			ToastUtils.showToast(activity, R.string.ex_gallery, true);
	}

	/**
	 * Save the application default user
	 * 
	 * @param profile
	 *            XtremeFit user profile
	 */
	final void savePreference(UserProfile profile)
	{
		FragmentActivity activity = getActivity();
		SharedPreferences prefs = activity.getSharedPreferences("Prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A null profile stores 0, which syncUserProfile treats as no user.
		editor.putLong("last_userid", profile != null ? profile.userid : 0);
		// A profile saved without a username is not kept as last user
		if (profile != null && TextUtils.isEmpty(profile.username))
		{
			editor.remove("last_userid");
			profile = null;
			mProfile = profile;
		}
		// commit writes synchronously, so the value is on disk before the application profile is
		// replaced.
		editor.commit();
		XtremeApplication application = XtremeApplication.getInstance();
		application.setProfile(profile);
	}

	/**
	 * Show dialog view for user profile information (example: name, gender)
	 */
	@SuppressLint("InflateParams")
	private void setupUserProfile()
	{
		// Build profile dialog
		FragmentActivity activity = getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_profile, null, false);
		final EditText field = (EditText) view.findViewById(R.id.ctl_name);
		field.setFilters(NameFilters);
		final Spinner spinnerGender = (Spinner) view.findViewById(R.id.ctl_gender);
		if (mProfile != null)
		{
			if (!TextUtils.isEmpty(mProfile.username))
			{
				field.setText(mProfile.username);
			}
			// Any gender value other than male is shown as female. The spinner position equals the
			// constant: 0 is male and 1 is female.
			int gender = (mProfile.gender == GENDER_MALE) ? GENDER_MALE : GENDER_FEMALE;
			spinnerGender.setSelection(gender);
		}
		// Updating profile
		UserProfileSaveListener listener = new UserProfileSaveListener(this, field, spinnerGender, activity);
		// Show screen dialog box
		UIUtils.showViewDialog(activity, R.string.title_profile, 0, view, R.string.string_save,
				listener, R.string.string_cancel, null);
	}

	/**
	 * Show dialog view for user weight information
	 */
	@SuppressLint("InflateParams")
	private void setupUserWeight()
	{
		if (mProfile != null)
		{
			FragmentActivity activity = getActivity();
			LayoutInflater inflater = activity.getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_weight, null, false);
			final EditText field = (EditText) view.findViewById(R.id.ctl_bodyweight);
			field.setFilters(NumberFilters);
			final Spinner spinnerUnits = (Spinner) view.findViewById(R.id.ctl_units);
			// Initialize controls
			mTempUnits = mUnits;
			if (mProfile != null && mProfile.weightStats != null && !mProfile.weightStats.isEmpty())
			{
				UserStats unitStat = mProfile.weightStats.get(0);
				// Stored weights are always in lbs. They are converted here only for display in
				// the chosen units.
				int bodyUnits = UNIT_LBS;
				double bodyWeight = getValueField(unitStat.value);
				bodyWeight = UnitConverterUtils.convertFrom(bodyWeight, bodyUnits, mTempUnits);
				field.setText(String.valueOf(bodyWeight));
			}
			// The spinner position equals the unit constant: 0 is lbs and 1 is kg.
			int units = (mTempUnits == UNIT_LBS) ? UNIT_LBS : UNIT_KG;
			spinnerUnits.setSelection(units);
			UnitsSpinnerListener selectUnits = new UnitsSpinnerListener(this, field);
			spinnerUnits.setOnItemSelectedListener(selectUnits);
			// Updating body weight
			WeightSaveListener listener = new WeightSaveListener(this, spinnerUnits, field, activity);
			// Show screen dialog box
			UIUtils.showViewDialog(activity, R.string.title_bodyweight, 0, view, R.string.string_save,
					listener, R.string.string_cancel, null);
		}
		else
		{
			// With no profile loaded, the handler is told to report it instead of opening the
			// dialog.
			mHandler.sendEmptyMessage(HANDLER_ERROR);
		}
	}

	/**
	 * Start Calculator activity ask return user BMI value (see {@link #onActivityResult(int, int, Intent)})
	 */
	public void showBMICalculator()
	{
		if (mProfile != null)
		{
			FragmentActivity activity = getActivity();
			try
			{
				Intent intent = new Intent(activity, ContainerActivity.class);
				intent.putExtra("view", Constants.VIEW_CALCULATOR);
				intent.putExtra("gender", mProfile.gender);
				intent.putExtra("weight_unit", mUnits);
				if (mProfile.weightStats != null && !mProfile.weightStats.isEmpty())
				{
					UserStats statsUnit = mProfile.weightStats.get(0);
					double bodyWeight = getValueField(statsUnit.value);
					// The calculator receives the weight already converted to mUnits, matching the
					// weight_unit extra.
					bodyWeight = UnitConverterUtils.convertFrom(bodyWeight, UNIT_LBS, mUnits);
					intent.putExtra("weight", bodyWeight);
				}
				// The request code 259 must match the case in onActivityResult that reads the BMI
				// result.
				startActivityForResult(intent, Constants.BMI_CALCULATOR_REQUESTCODE);
			}
			catch (Exception ex)
			{
				LogUtils.LOGE("viewFragment", "Could not start activity:" + ex.getMessage());
			}
		}
		else
		{
			mHandler.sendEmptyMessage(HANDLER_ERROR);
		}
	}

	/**
	 * Save the calculated BMI for the user
	 * 
	 * @param profile
	 *            holds user profile
	 * @param bmi
	 *            calculated value (for user)
	 * @param date
	 *            is the time date value
	 */
	private void syncUserBMI(UserProfile profile, double bmi, long date)
	{
		UserStats statsUnit = null;
		Calendar measure = Calendar.getInstance();
		// A date of 0 means today at local midnight, so repeated entries on one day share a
		// timestamp. Any other value is used as an exact time in milliseconds.
		if (date == 0)
		{
			// Normalize date time to the start of the day
			measure.set(Calendar.HOUR_OF_DAY, 0);
			measure.set(Calendar.MINUTE, 0);
			measure.set(Calendar.SECOND, 0);
			measure.set(Calendar.MILLISECOND, 0);
		}
		else
		{
			measure.setTimeInMillis(date);
		}
		// Retrieve and save/update timestamp
		boolean exists = false;
		boolean success = true;
		if (mProfile != null)
		{
			if (mProfile.bmiStats != null)
			{
				// Timestamps are matched in whole seconds, so 86,400,500 ms and 86,400,999 ms both
				// give 86,400 and hit the same entry. The stored created value must use the same
				// division.
				long timestamp = measure.getTimeInMillis() / 1000L;
				for (UserStats stats : mProfile.bmiStats)
				{
					// Only one BMI entry is kept per timestamp. A match is updated in place
					// instead of being added again.
					if (stats.created == timestamp)
					{
						exists = true;
						statsUnit = stats;
						break;
					}
				}
			}
			// Create new if not exists
			if (statsUnit == null)
			{
				statsUnit = new UserStats();
				statsUnit.created = measure.getTimeInMillis() / 1000L;
				// The new entry takes its userid from the profile argument, so it must not be null
				// when no entry exists yet, even though only mProfile is checked above.
				statsUnit.userid = profile.userid;
			}
			// Only update in database if value was changed
			if (!statsUnit.isValid() || getValueField(statsUnit.value) != bmi)
			{
				statsUnit.value = String.valueOf(bmi);
				XtremeApplication application = XtremeApplication.getInstance();
				success = application.updateUserStats(mProfile, UserStatsColumns.TYPE_BODYFAT, statsUnit, false);
			}
			// When the value is unchanged, no write happens and success stays true, so the screen
			// still refreshes and listeners are still notified.
			if (success && statsUnit.isValid())
			{
				if (mProfile.bmiStats == null)
				{
					mProfile.bmiStats = new ArrayList<UserStats>();
				}
				// Only new entries are added, at index 0, so the first element is always the last
				// entry added and not necessarily the one with the latest timestamp.
				if (!exists) mProfile.bmiStats.add(0, statsUnit); // Insert as most recent
				updateScreenProfile(mProfile);
				notifyProfileChanged();
			}
		}
	}

	/**
	 * Loads the user profile, from memory or from the database
	 * 
	 * @param profile
	 *            object saved but need to update from database, or null if it should get the last user
	 * @param clean
	 *            flag passed to the loader task
	 * @param save
	 *            whether to start the loader task
	 */
	final void syncUserProfile(UserProfile profile, boolean clean, boolean save)
	{
		FragmentActivity activity = getActivity();
		SharedPreferences prefs = activity.getSharedPreferences("Prefs",
				Context.MODE_PRIVATE);
		// lbs is the default when no unit preference has been saved.
		String weightUnits = prefs.getString("weight_units",
				"lbs");
		// Any stored value other than "lbs" selects kilograms.
		mUnits = weightUnits.equals("lbs") ? UNIT_LBS : UNIT_KG;
		if (profile == null)
		{
			// Use the current user if already loaded
			XtremeApplication application = XtremeApplication.getInstance();
			// A profile already held by the application wins over the stored id, and no load task
			// runs.
			profile = application.getProfile();
			if (profile != null)
			{
				updateScreenProfile(profile);
				return;
			}
			// Get user saved preference value (last known)
			long userid = prefs.getLong("last_userid", 0);
			// An id of 0 or below, or a missing key, means no user, so the screen is cleared.
			if (userid <= 0)
			{
				// No user information
				updateScreenProfile(null);
				return;
			}
			profile = new UserProfile();
			profile.userid = userid;
		}
		// Updating database from another thread
		if (save && profile != null)
		{
			UserProfileSaveTask saveTask = new UserProfileSaveTask(this);
			// Load user or update database asynchronously
			saveTask.execute(profile, clean);
		}
	}

	/**
	 * Save the total bodyweight for user
	 * 
	 * @param profile
	 *            holds user profile
	 * @param newWeight
	 *            total calculated weight
	 * @param newDate
	 *            time date value
	 */
	final void syncUserWeight(UserProfile profile, double newWeight, long newDate)
	{
		// This uses the same day normalization as syncUserBMI. A date of 0 means local midnight
		// today.
		Calendar date = Calendar.getInstance();
		if (newDate == 0)
		{
			date.set(Calendar.HOUR_OF_DAY, 0);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
		}
		else
		{
			date.setTimeInMillis(newDate);
		}
		boolean valid = true;
		UserStats stats = null;
		boolean exists = false;
		if (mProfile != null)
		{
			if (mProfile.weightStats != null)
			{
				// Retrieve and save/update timestamp
				long timestamp = date.getTimeInMillis() / 1000L;
				for (UserStats statsEntry : mProfile.weightStats)
				{
					// One weight entry per timestamp. Logging again on the same day with the
					// default date overwrites that day's entry.
					if (statsEntry.created == timestamp)
					{
						stats = statsEntry;
						exists = true;
						break;
					}
				}
			}
			if (stats == null)
			{
				stats = new UserStats();
				stats.created = date.getTimeInMillis() / 1000L;
				stats.userid = profile.userid;
			}
			// Only update in database if value was changed
			if (!stats.isValid() || getValueField(stats.value) != newWeight)
			{
				stats.value = String.valueOf(newWeight);
				XtremeApplication application = XtremeApplication.getInstance();
				valid = application.updateUserStats(mProfile, UserStatsColumns.TYPE_WEIGHT, stats, false);
			}
			if (valid && stats.isValid())
			{
				// Save bodyweight in user
				if (mProfile.weightStats == null)
				{
					mProfile.weightStats = new ArrayList<UserStats>();
				}
				// Inserting at index 0 is what lets setupUserWeight and showBMICalculator read
				// get(0) as the latest weight.
				if (!exists) mProfile.weightStats.add(0, stats); // Insert as most recent
				// Redraw all the text views forcing layout redraw
				updateScreenProfile(mProfile);
				notifyProfileChanged();
			}
		}
	}

	/**
	 * Stores the profile and refreshes the views
	 */
	final void updateScreenProfile(UserProfile profile)
	{
		// mProfile is assigned even before the views exist. The view update is only posted once
		// mCtlUser has been bound in onActivityCreated.
		mProfile = profile;
		if (mCtlUser != null)
		{
			// Posting through mHandler lets onDestroyView drop pending updates with
			// removeCallbacksAndMessages.
			mHandler.post(new UserProfileViewUpdater(this));
		}
	}

	/**
	 * Setup Gallery and Camera buttons
	 */
	void attachPopupHandler()
	{
		if (mPopupWindow != null)
		{
			// Get the active view, this view is being set by the PopupWindow
			View view = mPopupWindow.getContentView();
			// If the view is not set or the view has ProfileViewHolder on it already we skip
			// reattaching ProfileViewHolder to the view and creating
			// a new ProfileViewHolder instance. Most likely this should never happen but
			// let's be defensive coders.
			if (view != null)
			{
				// R.id.tagId is the view tag key of the holder
				ProfileViewHolder holder = (ProfileViewHolder) view.getTag(R.id.tagId);
				// A holder found on the view is reused, so the listeners are only set once per
				// content view.
				if (holder == null)
				{
					// Create a holder with all the references to views for faster lookup
					holder = new ProfileViewHolder(this);
					holder.profileImage = (ImageView) view.findViewById(R.id.profile_image);
					holder.coverImage = (ImageView) view.findViewById(R.id.cover_image);
					// Set listeners to the buttons
					holder.profileImage.setOnClickListener(this);
					holder.coverImage.setOnClickListener(this);
					// Set the tag to this holder instance so we don't need to look it up each time
					view.setTag(R.id.tagId, holder);
				}
			}
		}
	}

	/**
	 * Dismisses the PopupWindow if there is one
	 */
	void closePopupWindow()
	{
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Check if user need to restart from saved state
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey(PROP_FILE))
			{
				mProfilePath = savedInstanceState.getString(PROP_FILE);
			}
		}
		// Setup widgets
		FragmentActivity activity = getActivity();
		// getView is non-null here because onCreateView always inflates a layout.
		View view = getView();
		mCtlAvatar = (ImageView) view.findViewById(R.id.ctl_avatar);
		mCtlAvatar.setOnClickListener(this);
		mCtlUser = (TextView) view.findViewById(R.id.ctl_user);
		mCtlUser.setOnClickListener(this);
		mCtlWeight = (TextView) view.findViewById(R.id.ctl_weight);
		mCtlWeight.setOnClickListener(this);
		mCtlBodyfat = (TextView) view.findViewById(R.id.ctl_bodyfat);
		mCtlBodyfat.setOnClickListener(this);
		// Attach broadcast events
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
		IntentFilter statusIntentFilter = new IntentFilter();
		statusIntentFilter.addAction("com.evsalix.xtremefit.update");
		// This registration is paired with the unregister in onDestroyView. Both must use the same
		// mCommandReceiver instance.
		manager.registerReceiver(mCommandReceiver, statusIntentFilter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The popup is closed for every result, including a cancelled one.
		closePopupWindow();
		if (resultCode == Activity.RESULT_OK)
		{
			FragmentActivity activity = getActivity();
			// A recreated fragment gets the result before onResume loads its profile, so it takes
			// the application's profile, or the stored last user's.
			if (mProfile == null) mProfile = XtremeApplication.getInstance().getProfile();
			if (mProfile == null) mProfile = XtremeApplication.getInstance().loadUserProfile(
					activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getLong("last_userid", 0));
			Uri fileUri = null;
			switch (requestCode)
			{
				case MEDIA_IMAGE_REQUEST_CODE:
					fileUri = data.getData();
					if (fileUri != null && mProfile != null)
					{
						// Set the image path and set the loader to load the original content
						mProfile.avatar = fileUri.toString();
						// The avatar is set on mProfile at once. The task gets a copy, so its work
						// does not touch the shown instance.
						syncUserProfile(mProfile.makeCopy(), false, true);
						String message = new StringBuffer("Gallery Uri:").append(
								fileUri.toString()).toString();
						ToastUtils.showDebugToast(activity, message, true);
					}
					break;
				case CAMERA_IMAGE_REQUEST_CODE:
					// Avoid NPE
					if (!TextUtils.isEmpty(mProfilePath))
					{
						// Ensure we notify the gallery of the new media
						try
						{
							fileUri = Uri.fromFile(new File(mProfilePath));
							addPictureToGallery(mProfilePath);
							// The path is cleared once it has been used, so a later save or result
							// does not reuse the same file.
							mProfilePath = null;
							// Set the image path and set the loader to load the original content
							mProfile.avatar = fileUri.toString();
							syncUserProfile(mProfile.makeCopy(), false, true);
							String message = new StringBuffer("Camera Uri:").append(
									fileUri.toString()).toString();
							ToastUtils.showDebugToast(activity, message, true);
						}
						catch (Exception ex)
						{
							ToastUtils.showToast(activity, R.string.ex_camera, true);
						}
					}
					break;
				case Constants.BMI_CALCULATOR_REQUESTCODE:
					// Save current value as BMI
					double bmiValue = data.getDoubleExtra("data", 0);
					// getDoubleExtra defaults to 0, so 0 means no BMI came back and nothing is
					// stored.
					if (bmiValue != 0)
					{
						syncUserBMI(mProfile, bmiValue, 0);
					}
					String message = new StringBuffer("Calculator BMI:").append(bmiValue).toString();
					ToastUtils.showDebugToast(activity, message, false);
					break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.profile_image:
				requestGalleryImage();
				break;
			case R.id.cover_image:
				requestCameraImage();
				break;
			case R.id.ctl_avatar:
				if (mProfile != null)
				{
					showPopupWindow(mCtlAvatar);
				}
				else
				{
					mHandler.sendEmptyMessage(HANDLER_ERROR);
				}
				break;
			case R.id.ctl_weight:
				setupUserWeight();
				break;
			case R.id.ctl_bodyfat:
				showBMICalculator();
				break;
			case R.id.ctl_user:
				setupUserProfile();
				break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// The hardware-layer animation is only used from Honeycomb on. Older versions get the
		// default animation.
		if (UIUtils.hasHoneycomb()) return HwLayerAnimation.setHardwareAcceleration(getActivity(),
				nextAnim, anim, getView());
		return anim;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fmt_profile, container, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroyView()
	{
		FragmentActivity activity = getActivity();
		// Detach broadcast events
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(mCommandReceiver);
		// Pending messages and posted view updates are removed here, so none of them run after the
		// views are gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Check for XtremeFit current profile user
		syncUserProfile(null, true, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSaveInstanceState(Bundle args)
	{
		super.onSaveInstanceState(args);
		// Check if user had active a camera window
		if (!TextUtils.isEmpty(mProfilePath))
		{
			// The path is only saved while a camera capture is pending.
			args.putString(PROP_FILE, mProfilePath);
		}
	}

	/**
	 * Requests a reload of the user profile
	 */
	public void reloadUserProfile()
	{
		// Send a new load request
		mHandler.sendEmptyMessage(HANDLER_RELOAD);
	}

	/**
	 * Removes handlers from ProfileViewHolder to prevent memory leaks.
	 */
	void removePopupHandler()
	{
		if (mPopupWindow != null)
		{
			// We get the view of the popup so we can get the holder
			View view = mPopupWindow.getContentView();
			if (view != null)
			{
				ProfileViewHolder holder = (ProfileViewHolder) view.getTag(R.id.tagId);
				// If holder is already attached means that we didn't reset the holder yet
				if (holder != null)
				{
					// Reset listener to null to the buttons
					holder.profileImage.setOnClickListener(null);
					holder.coverImage.setOnClickListener(null);
				}
				// Reset the tag to null
				view.setTag(R.id.tagId, null);
			}
		}
	}

	/**
	 * Loads the current user profile (not the background load screen)
	 * 
	 * @param profile
	 *            User information to display
	 */
	public void setUserProfile(UserProfile profile)
	{
		updateScreenProfile(profile);
	}

	/**
	 * Opens a PopupWindow with Action buttons for Camera and Gallery
	 * 
	 * @param view
	 *            Anchor view for the Popup
	 */
	void showPopupWindow(View view)
	{
		// If we already have a PopupWindow open just close it
		if (mPopupWindow != null)
		{
			closePopupWindow();
		}
		else
		{
			// Create a new popup window
			mPopupWindow = new CustomPopupWindow(view);
			// Sets the animation style of the popup
			mPopupWindow.setAnimStyle(CustomPopupWindow.ANIM_GROW_FROM_CENTER);
			// Inflate the content view of the popup window
			mPopupWindow.setContentView(R.layout.popup_action);
			// Show it
			mPopupWindow.showLikeQuickAction(0, 0);
			// When the PopupWindow is dismissed we will set the mPopupWindow to null so a new one
			// is created whenever we open it again
			mPopupWindow.setOnDismissListener(new PopupDismissListener(this));
			// Lastly we attach the listeners to the Popup
			attachPopupHandler();
		}
	}
}
