/*
 * Fills the views of a saved gallery row from a cursor. A TextView bound to the stats column shows
 * the last-modified date from COLUMN_SDATE, then any comments parsed from the row by
 * UserStats.fromCursor with a shared Gson, and TextViews for other columns are cleared. A tagged
 * ImageView either loads the image path held in the parsed stats through the activity's
 * ImageFetcher or gets a touch listener holding this binder. prepareViewEvent records a touched
 * view on its nearest Checkable ancestor.
 */
package com.evsalix.xtremefit.provider;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;
import com.google.gson.Gson;

import java.util.Locale;

public class GalleryPropertyBinder extends Adapters.CursorBinder {
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_STYPE = 2;
    private static final int COLUMN_STATS = 3;
    private static final int COLUMN_SDATE = 4;

    private static final int tagLeft = 0;
    private static final int tagRight = 1;
    private static final int tagMore = 100;

    /**
     * A single Gson is created per binder and reused for every row that UserStats.fromCursor
     * parses.
     */
    Gson mGson = null;
    ImageFetcher mImageFetcher = null;

    public GalleryPropertyBinder(Context context, Adapters.CursorTransformation transformer) {
        super(context, transformer);
        mGson = new Gson();
        if (context instanceof IImageFetcherActivity) {
            mImageFetcher = ((IImageFetcherActivity) context).getImageFetcher();
        }
    }

    @Override
    public boolean bind(View view, Cursor cursor, int column) {
        boolean isHandled = false;
        Context context = view.getContext();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            StringBuffer value = new StringBuffer();
            // Only COLUMN_STATS fills value; for any other column the TextView is set to empty
            // text.
            switch (column) {
                case COLUMN_STATS:
                    // show date and comments
                    long modifiedDate = cursor.getLong(COLUMN_SDATE);
                    String strPrefix = context.getString(R.string.prefix_last_modified);
                    try {
                        value.append("<b><font color='#4c4d4f'>").append(strPrefix
                            .toUpperCase(Locale.ENGLISH)).append("</font>");
                        String strFriendlyTime = DateUtils.formatDateTime(context, modifiedDate*1000, DateUtils.FORMAT_ABBREV_ALL
                            | DateUtils.FORMAT_SHOW_YEAR);
                        value.append(" <font color='#36a1d7'>").append(strFriendlyTime).append("</font></b>");
                        UserStats stats = UserStats.fromCursor(mGson, cursor, false);
                        // Comments go on a new line after the date, and only when they are
                        // present.
                        if (stats != null && !TextUtils.isEmpty(stats.comments)) {
                            value.append("<br>").append(stats.comments);
                        }
                    } catch (Exception e) {
                        // After an error the partly built HTML is still shown, since setText runs
                        // after the switch.
                        LogUtils.LOGE("viewFragment", "DB error:"+e.getMessage());
                    }
                    break;
                default:
                    break;
            }
            textView.setText(Html.fromHtml(value.toString()));
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Object tag = imageView.getTag();
            if (tag != null && mImageFetcher != null) {
                // The tag must be an integer string: 0 and 1 load the stats image, 100 installs
                // the more listener and shows the view, and any other value hides it.
                int tag_index = Integer.parseInt(tag.toString());
                isHandled = false;
                switch (tag_index) {
                    case tagLeft:
                    case tagRight:
                        try {
                            // The stats' value field is taken as the image path for both tag 0 and
                            // tag 1, so both views show the same image.
                            UserStats stats = UserStats.fromCursor(mGson, cursor, false);
                            if (!TextUtils.isEmpty(stats.value)) {
                                mImageFetcher.loadImage(stats.value, imageView);
                                isHandled = true;
                            }
                            else {
                                isHandled = false;
                            }
                        } catch (Exception e) {
                            // Any exception here is logged and hides the image, including a
                            // NullPointerException when fromCursor returns null.
                            LogUtils.LOGE("viewFragment", "DB error:"+e.getMessage());
                            isHandled = false;
                        }
                        break;
                    case tagMore:
                        view.setOnTouchListener(new GalleryMoreTouchListener(this));
                        isHandled = true;
                        break;
                    default:
                        break;
                }
                if (isHandled)
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);
            }
        }
        // Returns false on every path, even when a view was bound.
        return false;
    }

    /**
     * The walk starts at the parent, so the view itself is never chosen; with no Checkable
     * ancestor nothing is stored, and errors are only logged.
     */
    void prepareViewEvent(View view) {
        try {
            // remember the touched view on its nearest checkable ancestor
            ViewParent parent = view.getParent();
            while (parent != null && !(parent instanceof Checkable)) {
                parent = parent.getParent();
            }
            if (parent != null && parent instanceof Checkable) {
                ((View) parent).setTag(R.id.tag_view, view);
            }
        } catch (Exception e) {
            LogUtils.LOGE("viewFragment", "View error:"+e.getMessage());
        }
    }

}
