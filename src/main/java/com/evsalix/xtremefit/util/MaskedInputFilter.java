package com.evsalix.xtremefit.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * An {@link InputFilter} that keeps the text matching a pattern: an edit whose resulting text
 * does not match is rejected and the text stays as it was. Since the check runs on every
 * keystroke, the patterns must also accept the partial text typed on the way, including empty.
 */
public class MaskedInputFilter implements InputFilter {

    /**
     * User names: letters a-z, digits, '@' and '.'. The same set as the name filter of
     * ManageProfileFragment, which edits the same user name.
     */
    public static final Pattern NameFilter = Pattern.compile("^[a-zA-Z0-9@\\.]*$", Pattern.CASE_INSENSITIVE);

    /**
     * Unsigned decimal numbers such as 72, 72.5 or .5
     */
    public static final Pattern NumberFilter = Pattern.compile("^[0-9]*\\.?[0-9]*$");

    /**
     * Heights as a plain number (178, 70.0) or as feet'inches (5'10, 6', 5'10.5).
     */
    public static final Pattern HeightFilter = Pattern.compile("^[0-9]*\\.?[0-9]*('[0-9]*\\.?[0-9]*)?$");

    private final Pattern mPattern;

    public MaskedInputFilter(final Pattern pattern) {
        mPattern = pattern;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned dest, final int dstart, final int dend) {
        final StringBuilder result = new StringBuilder(dest);
        result.replace(dstart, dend, source.subSequence(start, end).toString());
        if (mPattern.matcher(result).matches()) {
            // accept the edit as is
            return null;
        }
        // keep the replaced range, so the text does not change
        return dest.subSequence(dstart, dend);
    }
}
