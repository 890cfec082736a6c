package com.evsalix.xtremefit.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static string helpers.
 */
public class StringUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    /**
     * Lower-case hex of {@code length} bytes from {@code offset}; a length of -1 means up to the
     * end of the array.
     */
    public static StringBuilder toHex(final byte[] bytes, final int offset, final int length) {
        final int end = (length == -1) ? bytes.length : offset + length;
        final StringBuilder sb = new StringBuilder((end - offset) * 2);
        for (int i = offset; i < end; i++) {
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb;
    }

    /**
     * Formats a duration in milliseconds as "MM:SS", or "H:MM:SS" from one hour on.
     */
    public static String getSimpleTimestampAsString(final Context context, final long millis) {
        return DateUtils.formatElapsedTime(millis / DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Splits {@code value} at each occurrence of {@code separator} (taken literally).
     */
    public static List<String> split(final String value, final String separator) {
        final List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = value.indexOf(separator, start)) != -1) {
            parts.add(value.substring(start, index));
            start = index + separator.length();
        }
        parts.add(value.substring(start));
        return parts;
    }

    /**
     * Parses each string as an int. Empty strings are skipped.
     */
    public static List<Integer> toInt(final List<String> values) {
        final List<Integer> ints = new ArrayList<Integer>(values.size());
        for (String value : values) {
            if (value.length() > 0) {
                ints.add(Integer.valueOf(value));
            }
        }
        return ints;
    }
}
