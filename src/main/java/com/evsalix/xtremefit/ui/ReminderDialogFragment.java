/*
 * Shows a message dialog, with its text read as HTML, and a checkbox tied to a boolean flag in the
 * "Prefs" shared preferences. showReminder builds the arguments, removes any dialog already under
 * the same tag and shows a new one. onCreateDialog reads those arguments, sets the checkbox from
 * the stored flag and picks the buttons. Without a preference name the checkbox is hidden, the
 * dialog can't be cancelled and only an OK button appears; otherwise Yes and No buttons are shown.
 * saveReminder writes a flag through a posted runnable.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.evsalix.xtremefit.R;

public class ReminderDialogFragment
	extends DialogFragment {

	public static final String PROP_TITLE = "title";
	public static final String PROP_TEXT = "text";
	public static final String PROP_FLAG = "flag";
	private static final String FRAGMENT_NAME = "reminder_dialog";

	TextView mCtlMessage;
	CheckBox mCtlReminder;
	String mPropName;

	/**
	 * Button listeners are created per instance and are given this fragment.
	 */
	DialogInterface.OnClickListener mYesListener = new ReminderOkListener(this);
	DialogInterface.OnClickListener mNoListener = new ReminderCancelListener(this);
	/**
	 * Set by showReminder on the new instance; it is held only in this field, not in the arguments
	 * bundle.
	 */
	IReminderButtonListener mButtonListener;

	public static boolean reminderThis(Context context, String propName) {
		SharedPreferences settings = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		// An empty or null name returns true without reading preferences; otherwise the stored
		// value is returned, or false when it is absent.
		return (TextUtils.isEmpty(propName)) ? true : settings.getBoolean(propName, false);
	}

	public static void saveReminder(Context context, String propName, boolean doNotShow) {
		if (!TextUtils.isEmpty(propName)) {
			// new Handler() binds to the calling thread's Looper, so the write runs after the
			// current message, and the caller must be on a thread with a Looper.
			new Handler().post(new PreferenceSaver(context, propName, doNotShow));
		}
	}

	public static void showReminder(FragmentActivity activity, String title, String text,
		String propName, IReminderButtonListener listener) {

		// With empty text no dialog is created.
		if (!TextUtils.isEmpty(text)) {
			FragmentManager fragMgr = activity.getSupportFragmentManager();
			ReminderDialogFragment dialogFrag = new ReminderDialogFragment();
			Bundle args = new Bundle();

			if (!TextUtils.isEmpty(title)) {
				args.putString(PROP_TITLE, title);
			}

			args.putString(PROP_TEXT, text);
			// The flag name is stored even when null; onCreateDialog then treats the reminder as
			// not suppressible.
			args.putString(PROP_FLAG, propName);
			dialogFrag.setArguments(args);
			dialogFrag.setReminderButtonListener(listener);
			Fragment prevFrag = fragMgr.findFragmentByTag(FRAGMENT_NAME);

			// Any dialog already under the tag is removed in its own transaction, added to the
			// back stack, before the new one is shown.
			if (prevFrag != null) {
				FragmentTransaction ftReplace = fragMgr.beginTransaction();
				ftReplace.remove(prevFrag);
				ftReplace.addToBackStack(null);
				ftReplace.commit();
			}

			dialogFrag.show(fragMgr, FRAGMENT_NAME);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Body);
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.message, null);
		mCtlMessage = (TextView)view.findViewById(R.id.msgText);
		mCtlReminder = (CheckBox)view.findViewById(R.id.neverShow);
		Bundle sourceArgs = getArguments();
		boolean canSuppressReminder = true;
		String title = null;
		String text = null;

		if (sourceArgs != null) {
			mPropName = sourceArgs.getString(PROP_FLAG);
			title = sourceArgs.getString(PROP_TITLE);
			text = sourceArgs.getString(PROP_TEXT);
			// A reminder can be suppressed only when a preference name was given.
			canSuppressReminder = !TextUtils.isEmpty(mPropName);
		}

		// The checkbox starts checked only when a name is given and its stored flag is true.
		boolean reminderAllowed = canSuppressReminder && reminderThis(activity, mPropName);

		AlertDialog.Builder builder =
			new AlertDialog.Builder(activity).setTitle(title).setCancelable(canSuppressReminder)
				.setView(view);
		mCtlMessage.setText(Html.fromHtml(text), BufferType.SPANNABLE);
		mCtlReminder.setChecked(reminderAllowed);

		if (!canSuppressReminder) {
			mCtlReminder.setVisibility(View.GONE);
			builder.setPositiveButton(R.string.ok, mYesListener);
		} else {
			builder.setPositiveButton(R.string.yes, mYesListener)
				.setNegativeButton(R.string.no, mNoListener);
		}

		return builder.create();
	}

	boolean reminderChecked() {
		// Returns false if the dialog view has not been created yet.
		return mCtlReminder != null && mCtlReminder.isChecked();
	}

	public void setReminderButtonListener(IReminderButtonListener listener) {
		mButtonListener = listener;
	}

	/**
	 * Receives the clicked button and the checkbox state.
	 */
	public interface IReminderButtonListener {
		public void onButton(int which, boolean isNeverShow);
	}
}
