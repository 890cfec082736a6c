/*
 * Converts weights between pounds and kilograms with two-decimal rounding, and reads a number from
 * an EditText, where empty or unparsable text gives 0.
 */
package com.evsalix.xtremefit.ui;

import android.text.TextUtils;
import android.widget.EditText;

public class UnitConverterUtils {
        public static final int UNIT_LBS = 0;
        public static final int UNIT_KG = 1;
        private static double CONVERT_KG_TO_LBS = 2.20462262;

        private UnitConverterUtils(){
        }

        /**
         * Same or unknown units return the value, only rounded. For example, 10 kg to lbs is
         * 22.0462262; times 100 it rounds to 2205, giving 22.05. 10 lbs to kg gives 4.54.
         */
        public static double convertFrom(double value, int sourceUnit, int targetUnit) {
            double converted = 0;
            switch (sourceUnit) {
                case UNIT_LBS:
                    converted = value;
                    if (targetUnit == UNIT_KG) {
                        converted = value / CONVERT_KG_TO_LBS;
                    }
                    break;
                case UNIT_KG:
                    converted = value;
                    if (targetUnit == UNIT_LBS) {
                        converted = value * CONVERT_KG_TO_LBS;
                    }
                    break;
                default:
                    converted = value;
                    break;
            }

            return Math.round(converted * 100.0d) / 100.0d;
        }

        public static double getEditTextValue(EditText control) {
            double value = 0;
            StringBuffer sb = new StringBuffer(control.getText().toString());

            int k = TextUtils.lastIndexOf(sb, '.');
            // A dot after the first character gets a trailing 0, so "12." is parsed as "12.0",
            // while ".5" is left as it is.
            if (k > 0) sb.append('0');

            try {
                if(!TextUtils.isEmpty(sb)) {
                    value = Double.parseDouble(sb.toString());
                }
            } catch (NumberFormatException e) {
            }

            return value;
        }
    }
