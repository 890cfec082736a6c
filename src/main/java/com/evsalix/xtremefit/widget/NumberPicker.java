package com.evsalix.xtremefit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A small number picker: a "+" button, the value and a "-" button, one above the other. The
 * buttons step the value and wrap around at either end of the range; setValue clamps to it.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	/**
	 * Turns a value into the text shown for it.
	 */
	public interface Formatter {
		String format(int value);
	}

	/**
	 * Shows 0 to 9 as "00" to "09", as on a clock.
	 */
	public static Formatter getTwoDigitFormatter() {
		return new Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		};
	}

	int mMinValue = 0;
	int mMaxValue = 0;
	int mValue = 0;
	Formatter mFormatter = null;
	final Button mIncrement;
	final Button mDecrement;
	final TextView mText;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		mIncrement = new Button(context);
		mIncrement.setText("+");
		mIncrement.setOnClickListener(this);
		addView(mIncrement);

		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextSize(24);
		addView(mText);

		mDecrement = new Button(context);
		mDecrement.setText("-");
		mDecrement.setOnClickListener(this);
		addView(mDecrement);

		updateText();
	}

	@Override
	public void onClick(View v) {
		int value = (v == mIncrement) ? mValue + 1 : mValue - 1;
		if (value > mMaxValue) {
			value = mMinValue;
		} else if (value < mMinValue) {
			value = mMaxValue;
		}
		setValue(value);
	}

	public int getValue() {
		return mValue;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateText();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > mMaxValue) {
			mMinValue = mMaxValue;
		}
		setValue(mValue);
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mMaxValue < mMinValue) {
			mMaxValue = mMinValue;
		}
		setValue(mValue);
	}

	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateText();
	}

	void updateText() {
		mText.setText((mFormatter != null) ? mFormatter.format(mValue) : String.valueOf(mValue));
	}
}
