/*
 * Shows a food item's nutrition summary scaled to an entered amount, lets the user pick a serving
 * size from a spinner, and reports the choice to the target fragment. onCreate reads the item
 * number, amount and extra bundle from the arguments, and onActivityCreated replaces them with
 * saved state when there is any. Each onResume hands a FoodTrackerRunnable to the UI thread, while
 * updateTrackerInfo fills the title and summary from a cursor row and resetAdapter puts a serving
 * cursor into the spinner. The OK and Cancel buttons, or a null serving cursor, send an Intent
 * through the target's onActivityResult and then close the dialog; onStop and onDestroyView
 * release the spinner's adapter.
 */
package com.evsalix.xtremefit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.HtmlTagHandler;
import com.evsalix.xtremefit.util.MaskedInputFilter;
import com.evsalix.xtremefit.util.UIUtils;

public class FoodTrackerDialog extends StyleDialogFragment implements
		View.OnClickListener {
	/**
	 * Serves both as the fallback amount and as the divisor used to scale nutrient columns, so an
	 * amount of 100 shows the stored values unchanged.
	 */
	private final static double AMOUNT_DEFAULT = 100;
	private final static int COLUMN_ID = 0;
	public final static String PROP_AMOUNT = "amount";
	public final static String PROP_EXTRA = "extra";
	public final static String PROP_NDB_NO = "ndb_no";
	/**
	 * Used only as a saved-state key and never put in the result Intent.
	 */
	private final static String PROP_SERVING = "_serving";
	double mAmount;
	/**
	 * Each instance has its own filter array, which onCreateView attaches to the weight field.
	 */
	final InputFilter[] NumberFilters = new InputFilter[] { new MaskedInputFilter(
			MaskedInputFilter.NumberFilter) };
	BaseAdapter mAdapter = null;
	Bundle mExtra;
	Handler mHandler = new Handler();
	FoodTrackerQueryTask mQueryTrackerTask = null;
	Cursor mCursorTracker = null;
	Spinner mCtlServing;
	EditText mCtlWeight;
	TextView mCtlTitle;
	TextView mCtlSummary;
	String mNdb_no;
	int mServing;
	TextWatcher mWeightChangeListener = new AmountTextWatcher(this);
	AdapterView.OnItemSelectedListener mServingSelection = new FoodServingSelectedListener(
			this);

	/**
	 * Reads the field's text as a double and returns 0 for a null control, empty text or text that
	 * will not parse.
	 */
	final double getEditTextValue(EditText ctl) {
		double value = 0;
		if (ctl != null) {
			StringBuffer sb = new StringBuffer(ctl.getText().toString());
			// A '.' after the first character gets a '0' appended, so "12." parses as 12.0 and
			// "12.5" becomes "12.50" with the same value; ".5" is left as it is.
			if (TextUtils.lastIndexOf(sb, '.') > 0)
				sb.append('0');
			try {
				if (!TextUtils.isEmpty(sb))
					value = Double.parseDouble(sb.toString());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	private void setupFoodProfile() {
		UINavigationUtils.runInUIThread(getActivity(),
				new FoodTrackerRunnable(this));
	}

	/**
	 * Reads the widgets, so it needs onCreateView to have run first.
	 */
	private void syncLocalStorage() {
		mAmount = getEditTextValue(mCtlWeight);
		mServing = mCtlServing.getSelectedItemPosition();
	}

	/**
	 * Sends nothing when there is no target fragment. The Intent always carries the item number
	 * and mAmount, and carries the extra bundle only for RESULT_OK when one exists.
	 */
	private void syncTargetUpdate(int resultCode) {
		Fragment targetFragment = getTargetFragment();
		if (null != targetFragment) {
			Intent intent = new Intent("com.evsalix.xtremefit.update");
			// Only RESULT_OK reads the widgets again; any other result reports mAmount exactly as
			// it was last stored.
			if (resultCode == FragmentActivity.RESULT_OK) {
				syncLocalStorage();
				if (mExtra != null)
					intent.putExtra(PROP_EXTRA, mExtra);
			}
			intent.putExtra(PROP_NDB_NO, mNdb_no);
			intent.putExtra(PROP_AMOUNT, mAmount);
			targetFragment.onActivityResult(getTargetRequestCode(), resultCode,
					intent);
		}
	}

	/**
	 * Expects the cursor to be on a valid row. Every nutrient column is multiplied by mAmount /
	 * 100 and rounded, then everything is formatted into the HTML summary.
	 */
	final void updateTrackerInfo(Cursor data) {
		if (data != null) {
			// Kept only as a reference; releaseAdapter clears it, and nothing here closes it.
			mCursorTracker = data;
			Resources res = getResources();
			int textSize = res
					.getDimensionPixelSize(R.dimen.food_profile_text_size);
			String fd_desc = data.getString(data
					.getColumnIndex("fd_desc"));
			data.getString(data.getColumnIndex("ndb_no"));
			// Gram weight is rounded to a whole number and is not scaled by the amount.
			double fd_weight = Math.round(data.getFloat(data
					.getColumnIndex("gm_weight")));
			// Example: an amount of 250 gives a ratio of 2.5, so a fat value of 4.2 becomes
			// round(10.5) = 11.
			double ratio = mAmount / AMOUNT_DEFAULT;
			String measure = data.getString(data
					.getColumnIndex("measure"));
			float fd_energy = Math.round(data.getFloat(data
					.getColumnIndex("energy_kcal")) * ratio);
			float fd_fat = Math.round(data.getFloat(data
					.getColumnIndex("fat")) * ratio);
			float fd_chole = Math.round(data.getFloat(data
					.getColumnIndex("cholesterol")) * ratio);
			float fd_na = Math.round(data.getFloat(data
					.getColumnIndex("sodium")) * ratio);
			float fd_carb = Math.round(data.getFloat(data
					.getColumnIndex("carb")) * ratio);
			float fd_protein = Math.round(data.getFloat(data
					.getColumnIndex("protein")) * ratio);
			// The argument order must match the placeholders of formatter_food_profile: text size,
			// weight, measure, energy, fat, cholesterol, sodium, carbs, protein.
			String strSummary = res
					.getString(R.string.formatter_food_profile, textSize,
							(int) fd_weight, measure, (int) fd_energy,
							(int) fd_fat, (int) fd_chole, (int) fd_na,
							(int) fd_carb, (int) fd_protein);
			mCtlTitle.setText(fd_desc);
			mCtlSummary.setText(Html.fromHtml(strSummary, null,
					new HtmlTagHandler(textSize, 0)));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); // Always call the
														// superclass method
														// first
		if (null != savedInstanceState) { // recovering the instance state
			// Runs after onCreate, so restored values replace those taken from the arguments; a
			// missing amount falls back to 100.
			mNdb_no = savedInstanceState.getString(PROP_NDB_NO);
			mAmount = savedInstanceState.getDouble(PROP_AMOUNT, AMOUNT_DEFAULT);
			mServing = savedInstanceState.getInt(PROP_SERVING,
					Spinner.INVALID_POSITION);
		}
	}

	@Override
	public void onClick(View v) { // Handle the dialog buttons.
		switch (v.getId()) {
		// Cancel
		case R.id.btn_action_cancel: {
			UIUtils.hideSoftInput(getActivity(), null);
			syncTargetUpdate(FragmentActivity.RESULT_CANCELED);
			dismiss();
			break;
		}
		// OK: report the entered amount, then close the dialog
		case R.id.btn_action_ok: {
			UIUtils.hideSoftInput(getActivity(), null);
			syncTargetUpdate(FragmentActivity.RESULT_OK);
			dismiss();
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Serving starts with no selection and the extra bundle starts empty, even when no
		// arguments are given.
		mServing = Spinner.INVALID_POSITION;
		mExtra = null;
		if (arguments != null) {
			mNdb_no = arguments.getString(PROP_NDB_NO);
			mAmount = arguments.getDouble(PROP_AMOUNT, AMOUNT_DEFAULT);
			mExtra = arguments.getBundle(PROP_EXTRA);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title is set unless the inherited no-title flag is on.
		if (!this.mNoTitle)
			dialog.setTitle(R.string.actionbar_recipe_ingredient_nutrition_info_label);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.dialog_select_serving, container,
				false);

		mCtlTitle = (TextView) view.findViewById(R.id.fd_desc);
		mCtlServing = (Spinner) view.findViewById(R.id.ctl_trackerServingSize);
		mCtlWeight = (EditText) view.findViewById(R.id.ctl_trackerWeight);
		// The watcher is registered before the filters are set at the end of this method.
		mCtlWeight.addTextChangedListener(mWeightChangeListener);
		mCtlSummary = (TextView) view.findViewById(R.id.ctl_trackerSummary);

		// register the serving size selection
		mCtlServing.setOnItemSelectedListener(mServingSelection);

		// cancel button
		view.findViewById(R.id.btn_action_cancel).setOnClickListener(this);
		// ok button
		view.findViewById(R.id.btn_action_ok).setOnClickListener(this);

		// filtering weight input
		mCtlWeight.setFilters(NumberFilters);

		return view;

	}

	@Override
	public void onDestroyView() {
		// Clears the target so that a later syncTargetUpdate from this instance sends nothing.
		setTargetFragment(null, 0);
		// Passing true lets a CursorAdapter close its cursor through changeCursor(null).
		releaseAdapter(true);
		// Drops any runnables still pending on this handler so they cannot reach the torn-down
		// views.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop released the adapter, so the profile is set up again on every resume.
		setupFoodProfile();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the current widget values into the fields before they are written out.
		syncLocalStorage();
		outState.putString(PROP_NDB_NO, mNdb_no);
		outState.putDouble(PROP_AMOUNT, mAmount);
		outState.putInt(PROP_SERVING, mServing);
		outState.putBundle(PROP_EXTRA, mExtra);
	}

	@Override
	public void onStop() {
		super.onStop();
		releaseAdapter(true);
	}

	/**
	 * Does nothing when no adapter is set. The spinner is detached first; with syncCursor false a
	 * cursor adapter keeps its cursor.
	 */
	void releaseAdapter(boolean syncCursor) {
		if (mAdapter != null) {
			mCtlServing.setAdapter(null);
			if (syncCursor && mAdapter instanceof CursorAdapter)
				((CursorAdapter) mAdapter).changeCursor(null);
			mAdapter = null;
			mCursorTracker = null;
		}
	}

	void resetAdapter(FragmentActivity activity, Cursor servingCursor) {
		if (servingCursor != null) {
			// A new serving list makes the old selection index meaningless, so the selection is
			// reset.
			mServing = Spinner.INVALID_POSITION;
			mAdapter = new FoodServingAdapter(activity, servingCursor);
			mCtlServing.setAdapter(mAdapter);
		} else {
			// With no serving data the dialog closes and reports RESULT_FIRST_USER together with
			// the stored amount.
			UIUtils.hideSoftInput(getActivity(), null);
			syncTargetUpdate(FragmentActivity.RESULT_FIRST_USER);
			dismiss();
		}
	}
}
