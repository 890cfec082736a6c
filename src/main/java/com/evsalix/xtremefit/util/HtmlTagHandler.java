package com.evsalix.xtremefit.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the {@code <size>...</size>} tag, which {@link Html#fromHtml} does not know: the
 * enclosed text is drawn at the pixel size given to the constructor, and in the given color
 * unless that is 0. Other unknown tags are ignored. Nested {@code <size>} tags are not supported.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final int mTextSize;
    private final int mTextColor;
    private int mStart;

    /**
     * @param textSize text size in pixels
     * @param textColor ARGB color, or 0 to keep the current color
     */
    public HtmlTagHandler(final int textSize, final int textColor) {
        mTextSize = textSize;
        mTextColor = textColor;
    }

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output,
                          final XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        final int len = output.length();
        if (opening) {
            mStart = len;
        } else if (mStart < len) {
            output.setSpan(new AbsoluteSizeSpan(mTextSize), mStart, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mTextColor != 0) {
                output.setSpan(new ForegroundColorSpan(mTextColor), mStart, len,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
