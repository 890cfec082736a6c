/*
 * Calculates body mass index from gender, height and weight entered in imperial or metric units,
 * and hands the result back to the caller. Text watchers parse each field into mHeight or mWeight
 * and recompute the result field. A unit spinner change converts the current field value from the
 * old unit to the new one before recording the new unit. The finish button reads the displayed
 * result and delivers it to a target fragment, or otherwise as a close message to the activity's
 * handler. Inputs and units come from the arguments, are overridden by saved state, and are
 * written back on save.
 */
package com.evsalix.xtremefit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.HtmlTagHandler;
import com.evsalix.xtremefit.util.MaskedInputFilter;
import com.evsalix.xtremefit.util.UIUtils;

public class BMICalculatorFragment extends StyleDialogFragment implements View.OnClickListener {

	public static final String PROP_GENDER		  = "gender";
	public static final String PROP_HEIGHT		  = "height";
	public static final String PROP_HEIGHT_UNIT	  = "height_unit";
	public static final String PROP_WEIGHT		  = "weight";
	public static final String PROP_WEIGHT_UNIT	  = "weight_unit";

	private static final int GENDER_MALE		  = 0;
	private static final int GENDER_FEMALE		  = 1;
	/**
	 * Unit codes double as spinner positions, with 0 for imperial (inches, pounds) and 1 for
	 * metric (centimetres, kilograms), so weight and height units compare against the same values.
	 */
	private static final int UNIT_INCHES		  = 0;
	private static final int UNIT_METRIC		  = 1;
	private static final int UNIT_LBS			  = UNIT_INCHES;
	private static final int UNIT_KG			  = UNIT_METRIC;

	/**
	 * CONVERT_CM_TO_IN is inches per centimetre and CONVERT_KG_TO_LBS is pounds per kilogram.
	 */
	final double	CONVERT_FOOT_TO_IN	= 12;
	final double	CONVERT_CM_TO_IN	= 0.3937;
	final double	CONVERT_KG_TO_LBS	= 2.20462262;

	// Input filters
	final InputFilter[] NumberFilters = new InputFilter[] { new MaskedInputFilter(
	MaskedInputFilter.NumberFilter) };
	/**
	 * Used for the imperial height field, where getEditTextValue accepts feet'inches text.
	 */
	final InputFilter[] HeightFilters = new InputFilter[] { new MaskedInputFilter(
	MaskedInputFilter.HeightFilter) };

	/**
	 * Current inputs: height is in inches or centimetres and weight in pounds or kilograms,
	 * according to the matching unit field.
	 */
	int				mGender			= 0;
	int				mHeightUnit		= 0;
	double			mHeight			= 0;
	int				mWeightUnit		= 0;
	double			mWeight			= 0;

	Spinner			mCtlGender;
	Spinner			mCtlHeightUnit;
	EditText		mCtlHeight;
	Spinner			mCtlWeightUnit;
	EditText		mCtlWeight;
	EditText		mCtlResult;
	TextView		mCtlReference;
	TextView		mCtlWhatthis;
	Button			mBtnFinish;

	// Computes the BMI from the weight and height in the given units.
	private double calculateBMI(double weight, int weightUnit, double height, int heightUnit) {
		double ret = 0;
		// Height is rounded to two decimals before any formula uses it.
		height = Math.round(height * 100) / 100.0;

		// Imperial formula, 703 × lb / in²: 154 lb at 69 in gives 703 × 154 / 4761 ≈ 22.74. A zero
		// height leaves the result at 0.
		if (weightUnit == UNIT_LBS && heightUnit == UNIT_INCHES) {
			if (height != 0) {
				ret = ((703 * weight / (height * height)));
			}
		} else if (weightUnit == UNIT_KG && heightUnit == UNIT_METRIC) {
			// Metric formula with height in centimetres, hence the factor 10000: 70 kg at 175 cm
			// gives 10000 × 70 / 30625 ≈ 22.86.
			if (height != 0) {
				ret = (10000 * weight / (height * height));
			}
		} else {
			// Mixed units are first converted to kilograms and centimetres, and then the metric
			// formula is applied.
			weight = convertWeight(weight, mWeightUnit, UNIT_KG);
			height = convertHeight(height, mHeightUnit, UNIT_METRIC);
			if (height != 0) {
				ret = (10000 * weight / (height * height));
			}
		}
		return ret;
	}

	/**
	 * Converts height between inches and centimetres; the same unit or an unknown unit passes
	 * through unchanged. The result is rounded to two decimals, so 70 in to metric gives 70 /
	 * 0.3937 ≈ 177.80.
	 */
	final double convertHeight(double value, int from, int to) {
		double ret = value;

		switch (from) {
			case UNIT_INCHES:
				if (to == UNIT_METRIC) {
					ret = ret / CONVERT_CM_TO_IN;
				}
			break;
			case UNIT_METRIC:
				if (to == UNIT_INCHES) {
					ret = ret * CONVERT_CM_TO_IN;
				}
			break;
		}
		return Math.round(ret * 100) / 100.0;
	}

	/**
	 * Converts weight between pounds and kilograms, rounded to two decimals; 100 lb to kilograms
	 * gives 100 / 2.20462262 ≈ 45.36.
	 */
	final double convertWeight(double value, int from, int to) {
		double ret = value;

		switch (from) {
			case UNIT_LBS:
				if (to == UNIT_KG) {
					ret = ret / CONVERT_KG_TO_LBS;
				}
			break;
			case UNIT_KG:
				if (to == UNIT_INCHES) {
					ret = ret * CONVERT_KG_TO_LBS;
				}
			break;
		}
		return Math.round(ret * 100) / 100.0;
	}

	/**
	 * Parses a field into a number, returning 0 for empty or unparsable text. Text with an
	 * apostrophe after its first character is read as feet'inches: "5'11" becomes "5'011", then 5
	 * × 12 + 11 = 71. A leading apostrophe or other bad text ends in the catch and returns 0.
	 */
	final double getEditTextValue(EditText control) {
		StringBuffer value = new StringBuffer(control.getText().toString());

		// format decimals
		int idx = TextUtils.lastIndexOf(value, '.');
		if (idx > 0) {
			// The extra zero keeps a trailing dot parseable and is harmless after existing
			// decimals, so "1.5" becomes "1.50".
			value.append('0');	// "1." => "1.0"
		}
		// format height
		idx = TextUtils.lastIndexOf(value, '\'');
		if (idx > 0) {
			// Guarantees an inches part, so "6'" parses as 6 × 12 + 0 = 72.
			value.insert(idx + 1, '0');	// 6' => 6'0
		}
		double ret = 0;

		try {
			if (!TextUtils.isEmpty(value)) {
				// At this point idx holds the apostrophe position, not the dot position.
				if (idx > 0) {
					ret = CONVERT_FOOT_TO_IN * Double.parseDouble(value.substring(0, idx));
					ret += Double.parseDouble(value.substring(idx + 1));
				} else {
					ret = Double.parseDouble(value.toString());
				}
			}
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	/**
	 * Picks the female or male explanation by mGender and renders its HTML. The pixel size is
	 * substituted into the string and also passed to the tag handler.
	 */
	final void refreshBMIInfo() {
		int size = getResources().getDimensionPixelSize(R.dimen.bmi_text_size);
		int sRes = mGender == GENDER_FEMALE ? R.string.what_bmi_value_f : R.string.what_bmi_value_m;
		mCtlWhatthis.setText(Html.fromHtml(getString(sRes, size), null, new HtmlTagHandler(size, 0)));
	}

	/**
	 * Delivers the BMI in an Intent extra "data". A target fragment receives it through
	 * onActivityResult, and then this dialog is dismissed. Otherwise, an activity implementing
	 * IActivityHandler is sent a HANDLER_CLOSE message carrying RESULT_OK and the Intent. The soft
	 * keyboard is hidden in every case.
	 */
	private void syncTargetUpdate(int resultCode, double result) {
		FragmentActivity activity = getActivity();
		Fragment target = getTargetFragment();

		if (target != null) {
			Intent data = new Intent("com.evsalix.xtremefit.update");
			data.putExtra("data", result);

			target.onActivityResult(getTargetRequestCode(), resultCode, data);
			dismiss();
		} else if (activity instanceof IActivityHandler) {
			Handler handler = ((IActivityHandler) activity).getHandler();
			if (handler != null) {
				Intent data = new Intent("com.evsalix.xtremefit.update");
				data.putExtra("data", result);

				Message msg = handler.obtainMessage(ContainerActivity.HANDLER_CLOSE);
				msg.arg1 = 259;
				msg.arg2 = FragmentActivity.RESULT_OK;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}
		UIUtils.hideSoftInput(activity, null);
	}

	/**
	 * Recomputes from the stored fields rather than the text, and shows the result rounded to two
	 * decimals; the display is skipped if the result view does not exist.
	 */
	final void updateBMI() {
		double result = calculateBMI(mWeight, mWeightUnit, mHeight, mHeightUnit);
		if (mCtlResult != null) {
			result = Math.round(result * 100) / 100.0;
			mCtlResult.setText(String.valueOf(result));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pushes restored state into the views; setText on the fields fires the text watchers,
		// which reparse the values.
		mCtlGender.setSelection(mGender);
		mCtlHeightUnit.setSelection(mHeightUnit);
		mCtlWeightUnit.setSelection(mWeightUnit);
		// Zero counts as unset, so the field is left blank.
		if (mHeight != 0) {
			mCtlHeight.setText(String.valueOf(mHeight));
		}
		if (mWeight != 0) {
			mCtlWeight.setText(String.valueOf(mWeight));
		}
		// Input type and filter must match the unit: imperial height needs text input for the
		// apostrophe, while metric height takes decimal numbers.
		if (mHeightUnit == UNIT_INCHES) {
			mCtlHeight.setFilters(HeightFilters);
			mCtlHeight.setInputType(EditorInfo.TYPE_CLASS_TEXT
			| EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
		} else {
			mCtlHeight.setFilters(NumberFilters);
			mCtlHeight.setInputType(EditorInfo.TYPE_CLASS_NUMBER
			| EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
		}
		// assert request to refresh bmi info.
		refreshBMIInfo();
		updateBMI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnFinish:
				// Reads the value shown in the result field rather than recomputing it.
				double result = getEditTextValue(mCtlResult);
				result = Math.round(result * 100) / 100.0;

				syncTargetUpdate(FragmentActivity.RESULT_OK, result);
			break;
		}
	}

	// Listen to gender spinner selections
	AdapterView.OnItemSelectedListener mGenderSelection = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner position doubles as the gender code, 0 for male and 1 for female.
			mGender = position;
			refreshBMIInfo();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener mHeightSelection = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position == UNIT_INCHES) {
				mCtlHeight.setFilters(HeightFilters);
				mCtlHeight.setInputType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
			} else {
				mCtlHeight.setFilters(NumberFilters);
				mCtlHeight.setInputType(EditorInfo.TYPE_CLASS_NUMBER
				| EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			}
			// The field value is converted from the old unit before mHeightUnit changes. setText
			// then fires the height watcher, which stores the converted value in mHeight.
			double height = getEditTextValue(mCtlHeight);
			double result = convertHeight(height, mHeightUnit, position);
			mCtlHeight.setText(String.valueOf(result));

			mHeightUnit = position;
			// The watcher's recomputation during setText still used the old unit, so this call
			// recomputes with the matching unit.
			updateBMI();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	TextWatcher mHeightTextChanged = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Each edit reparses the whole field and refreshes the result.
			mHeight = getEditTextValue(mCtlHeight);
			updateBMI();
		}

		/**
		 * This method is called to notify you that, within s, the count characters beginning at start
		 * are about to be replaced by new text with length after.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * This method is called to notify you that, within s, the count characters beginning at start
		 * have just replaced old text that had length before. It is an error to attempt to make changes
		 * to s from this callback.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	AdapterView.OnItemSelectedListener mWeightSelection = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Same order as for height: convert from the old unit, let the weight watcher fire
			// during setText, then recompute once mWeightUnit matches.
			double weight = getEditTextValue(mCtlWeight);
			double result = convertWeight(weight, mWeightUnit, position);
			mCtlWeight.setText(String.valueOf(result));

			mWeightUnit = position;
			updateBMI();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	TextWatcher mWeightTextChanged = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			mWeight = getEditTextValue(mCtlWeight);
			updateBMI();
		}

		/**
		 * This method is called to notify you that, within s, the count characters beginning at start
		 * are about to be replaced by new text with length after.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * This method is called to notify you that, within s, the count characters beginning at start
		 * have just replaced old text that had length before. It is an error to attempt to make changes
		 * to s from this callback.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Missing keys default to male, imperial units and zero values; saved state overrides the
		// arguments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mGender = bundle.getInt(PROP_GENDER, GENDER_MALE);
			mHeightUnit = bundle.getInt(PROP_HEIGHT_UNIT, UNIT_INCHES);
			mHeight = bundle.getDouble(PROP_HEIGHT, 0);
			mWeightUnit = bundle.getInt(PROP_WEIGHT_UNIT, UNIT_LBS);
			mWeight = bundle.getDouble(PROP_WEIGHT, 0);
		}
		if (savedInstanceState != null) {
			mGender = savedInstanceState.getInt(PROP_GENDER, GENDER_MALE);
			mHeightUnit = savedInstanceState.getInt(PROP_HEIGHT_UNIT, UNIT_INCHES);
			mHeight = savedInstanceState.getDouble(PROP_HEIGHT, 0);
			mWeightUnit = savedInstanceState.getInt(PROP_WEIGHT_UNIT, UNIT_LBS);
			mWeight = savedInstanceState.getDouble(PROP_WEIGHT, 0);
		}
		// The title style follows the inherited mNoTitle flag.
		setStyle(mNoTitle ? STYLE_NO_TITLE : STYLE_NORMAL, R.style.AppTheme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (!mNoTitle) {
			dialog.setTitle(R.string.bmi);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_bmicalculator, container, false);

		mCtlReference = (TextView) v.findViewById(R.id.ctlReference);
		mCtlGender = (Spinner) v.findViewById(R.id.ctlGender);
		mCtlHeight = (EditText) v.findViewById(R.id.ctlHeight);
		mCtlHeightUnit = (Spinner) v.findViewById(R.id.ctlHeightUnit);
		mCtlWeight = (EditText) v.findViewById(R.id.ctlWeight);
		mCtlWeightUnit = (Spinner) v.findViewById(R.id.ctlWeightUnit);
		mCtlResult = (EditText) v.findViewById(R.id.ctlResult);
		mCtlWhatthis = (TextView) v.findViewById(R.id.ctlWhatthis);
		mBtnFinish = (Button) v.findViewById(R.id.btnFinish);

		// Height starts with the feet'inches filter; onActivityCreated switches it to number input
		// when the unit is metric.
		mCtlHeight.setFilters(HeightFilters);
		mCtlWeight.setFilters(NumberFilters);
		mCtlHeight.addTextChangedListener(mHeightTextChanged);
		mCtlWeight.addTextChangedListener(mWeightTextChanged);
		mCtlGender.setOnItemSelectedListener(new GenderSelectionListener(this));
		mCtlHeightUnit.setOnItemSelectedListener(new HeightUnitListener(this));
		mCtlWeightUnit.setOnItemSelectedListener(new WeightUnitListener(this));

		int size = getResources().getDimensionPixelSize(R.dimen.bmi_text_size);

		mBtnFinish.setOnClickListener(this);
		mCtlReference.setText(Html.fromHtml(getString(R.string.bmi_reference)));
		// The initial explanation uses the male text; refreshBMIInfo replaces it according to the
		// restored gender.
		mCtlWhatthis.setText(Html.fromHtml(getString(R.string.what_bmi_value_m, size), null,
		new HtmlTagHandler(size, 0)));

		if (mIsDialog) {
			mBtnFinish.setText(R.string.set_bmi);
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		// Drops the target fragment reference when the view is torn down.
		setTargetFragment(null, 0);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the parsed values and units; onActivityCreated rebuilds the field text from these.
		outState.putInt(PROP_GENDER, mGender);
		outState.putInt(PROP_HEIGHT_UNIT, mHeightUnit);
		outState.putDouble(PROP_HEIGHT, mHeight);
		outState.putInt(PROP_WEIGHT_UNIT, mWeightUnit);
		outState.putDouble(PROP_WEIGHT, mWeight);
	}
}
