/*
 * Fills the views of an exercise row from a cursor, choosing what to do by the view's type and the
 * column. A TextView shows either a label and a name picked from a string array by the stored
 * index, or the column's raw text as HTML. A tagged ImageView either loads an instruction image of
 * the exercise through the activity's ImageFetcher or gets a touch listener. A ViewPager gets one
 * page per instruction row, and every ViewGroup gets a group touch listener holding this binder.
 * prepareViewEvent records a touched view on its nearest Checkable ancestor under R.id.tag_view.
 */
package com.evsalix.xtremefit.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.ui.DynamicPagerAdapter;
import com.evsalix.xtremefit.ui.ThumbnailFragment;
import com.evsalix.xtremefit.ui.VideoPlayerFragment;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.URLUtils;
import com.evsalix.xtremefit.widget.CirclePageIndicator;

import java.util.Locale;

public class ExercisePropertyBinder extends Adapters.CursorBinder {
    /**
     * Positions in the bound cursor; bind receives one of them as column, and only TYPE, PART,
     * EQUIP and LEVEL select a label and a name array.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_SUMMARY = 2;
    private static final int COLUMN_INFO = 3;
    private static final int COLUMN_TYPE = 4;
    private static final int COLUMN_PART = 5;
    private static final int COLUMN_EQUIP = 6;
    private static final int COLUMN_LEVEL = 7;
    private static final int COLUMN_USER = 8;

    /**
     * Expected values of an ImageView's tag once parsed as an integer: 0 and 1 also serve as the
     * iorder of the instruction image to load, 100 marks the more button, and any other value
     * hides the image.
     */
    private static final int tagLeft = 0;
    private static final int tagRight = 1;
    private static final int tagMore = 100;

    /**
     * Stays null unless the constructing context implements IImageFetcherActivity; while it is
     * null, bind leaves ImageViews untouched.
     */
    ImageFetcher mImageFetcher = null;

    public ExercisePropertyBinder(Context context, Adapters.CursorTransformation transformer) {
        super(context, transformer);
        if (context instanceof IImageFetcherActivity) {
            mImageFetcher = ((IImageFetcherActivity) context).getImageFetcher();
        }
    }

    @Override
    public boolean bind(View view, Cursor cursor, int column) {
        boolean isHandled = false;
        Context context = view.getContext();
        int resId = 0;
        int resArrayId = 0;
        String label = null;
        String[] valueNames = null;
        // Only the four enumerated columns set resArrayId; for any other column it stays 0 and a
        // TextView shows the raw column text.
        switch (column) {
            case COLUMN_PART:
                resId = R.string.label_exerpart;
                resArrayId = R.array.exercisepart;
                break;
            case COLUMN_EQUIP:
                resId = R.string.label_exerequip;
                resArrayId = R.array.exerciseequip;
                break;
            case COLUMN_LEVEL:
                resId = R.string.label_exerlevel;
                resArrayId = R.array.exerciselevel;
                break;
            case COLUMN_TYPE:
                resId = R.string.label_exertype;
                resArrayId = R.array.exercisetype;
                break;
            default:
                break;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (resArrayId != 0) {
                label = context.getString(resId);
                valueNames = context.getResources().getStringArray(resArrayId);
                int index = cursor.getInt(column);
                // Indices past the array's end are clamped to the last name, so with four names a
                // stored 7 shows the fourth.
                index = Math.min(valueNames.length-1, index);
                StringBuffer value = new StringBuffer();
                value.append("<font color='#4c4d4f'>").append(label.toUpperCase(Locale.ENGLISH)).append("</font>");
                value.append(" <font color='#36a1d7'>").append(valueNames[index]).append("</font>");
                textView.setText(Html.fromHtml(value.toString()));
            }
            else {
                // A SQL NULL becomes empty text, and the stored string is parsed as HTML, so any
                // markup in it is rendered.
                StringBuffer value = new StringBuffer(cursor.isNull(column) ? "" : cursor.getString(column));
                textView.setText(Html.fromHtml(value.toString()));
            }
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Object tag = imageView.getTag();
            if (tag != null && mImageFetcher != null) {
                int tag_index = Integer.parseInt(tag.toString());
                isHandled = false;
                switch (tag_index) {
                    case tagLeft:
                    case tagRight:
                        // For images the bound column holds the exercise id and the tag doubles as
                        // the instruction order, so tag "1" asks for the instruction row with
                        // iorder=1 of that exercise.
                        long itemid = cursor.getLong(column);
                        String imagePath = null;
                        Cursor thumbnailCursor = null;
                        try {
                            thumbnailCursor = context.getContentResolver().query(XtremeFitProvider.INSTRUCTIONS_CONTENT_URI, null,
                                    "ref_exer=? AND iorder=?",
                                    new String[] { String.valueOf(itemid), String.valueOf(tag_index) }, null);
                            // Only the first matching row is used, and its column 3 is read as the
                            // image path.
                            if (thumbnailCursor.moveToFirst()) {
                                // found thumbnail image
                                imagePath = thumbnailCursor.getString(3);
                            }
                        } catch (Exception e) {
                            // A failed query is only logged and leaves imagePath null, so the view
                            // is hidden below.
                            LogUtils.LOGE("viewFragment", "DB error:"+e.getMessage());
                        } finally {
                            if (thumbnailCursor != null) {
                                thumbnailCursor.close();
                            }
                        }
                        if (!TextUtils.isEmpty(imagePath)) {
                            mImageFetcher.loadImage(imagePath, imageView);
                            isHandled = true;
                        }
                        break;
                    case tagMore:
                        view.setOnTouchListener(new ExerciseMoreTouchListener(this));
                        isHandled = true;
                        break;
                    default:
                        break;
                }
                // Visibility changes only when a tag is present and an ImageFetcher exists;
                // otherwise the view keeps its current state.
                if (isHandled)
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);
            }
        }
        if (view instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) view;
            // The page indicator is looked up by id in the pager's direct parent, which must
            // contain it, and it is attached before any pages are added.
            CirclePageIndicator indicator = (CirclePageIndicator) ((View)view.getParent()).findViewById(R.id.view_pager_indicator);
            // The context must be a FragmentActivity, since the adapter is built from it.
            FragmentActivity act = (FragmentActivity) context;
            // instantiate the adapter
            final DynamicPagerAdapter adapter = new DynamicPagerAdapter(act, viewPager);
            // Bind the widget to the adapter
            indicator.setViewPager(viewPager);
            SharedPreferences settings = act.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            // Videos are included unless video_settings equals "none" in any letter case; an
            // absent key defaults to "inline", which includes them.
            boolean isVideoDownload = !"none".equalsIgnoreCase(
                    settings.getString("video_settings", "inline"));

            long itemid = cursor.getLong(column);
            Cursor itemCursor = null;
            try {
                itemCursor = context.getContentResolver().query(XtremeFitProvider.INSTRUCTIONS_CONTENT_URI, null,
                        "ref_exer=?",
                        new String[] { String.valueOf(itemid) }, null);
                // Each instruction row of the exercise becomes one page, in the order the query
                // returns the rows.
                if (itemCursor.moveToFirst()) {
                    do {
                        // assign the swipe fragment
                        long vid = itemCursor.getLong(0);
                        String path = itemCursor.getString(3);
                        // continue inside the do-while still evaluates moveToNext, so skipping a
                        // video row moves on to the next row.
                        if (!isVideoDownload && URLUtils.isVideo(path, null)) {
                            continue;
                        }
                        Bundle args = new Bundle();
                        // Video paths get a VideoPlayerFragment and all other paths a
                        // ThumbnailFragment; both receive the row id and path, and both use the
                        // tab tag "thumbnail"+id.
                        if (URLUtils.isVideo(path, null)) {
                            args.putLong("_id", vid);
                            args.putString("_path", path);
                            adapter.addTab("thumbnail"+vid, VideoPlayerFragment.class, args);
                        }
                        else {
                            args.putLong("_id", vid);
                            args.putString("_path", path);
                            adapter.addTab("thumbnail"+vid, ThumbnailFragment.class, args);
                        }
                    } while (itemCursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.LOGE("viewFragment", "DB error:"+e.getMessage());
            } finally {
                if (itemCursor != null) {
                    itemCursor.close();
                }
            }
        }
        // A ViewPager is also a ViewGroup, so it gets this listener too; TextViews and ImageViews
        // do not.
        if (view instanceof ViewGroup) {
            view.setOnTouchListener(new ExerciseGroupTouchListener(this));
        }
        // Returns true for every view and column, whether or not anything was bound.
        return true;
    }

    /**
     * The walk starts at the parent, so the view itself is never chosen even if it is Checkable;
     * with no Checkable ancestor nothing is stored, and any error, such as a non-View parent
     * failing the cast, is only logged.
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
