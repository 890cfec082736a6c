/*
 * Fills the views of a food row from a cursor. The TextView bound to the description column shows
 * the food name in bold capitals. Any other TextView shows nutrition facts read by column name,
 * scaled by the serving weight divided by 100, and formatted through a string resource rendered
 * with HtmlTagHandler. Only the more ImageView is shown, with a touch listener, and every
 * ViewGroup gets a group touch listener holding this binder. prepareViewEvent records a touched
 * view on its nearest Checkable ancestor.
 */
package com.evsalix.xtremefit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.HtmlTagHandler;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;

import java.util.Locale;

public class NutrientsPropertyBinder extends Adapters.CursorBinder {
    /**
     * Base amount that the serving weight is divided by; it is written as a float literal and
     * widened to double.
     */
    private static final double AMOUNT_DEFAULT  = 100.f;
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_NDB_NO = 1;
    /**
     * Position of the food description in the cursor; only this column gets the name format.
     */
    private static final int COLUMN_FD_DESC = 55;

    private static final int tagLeft = 0;
    private static final int tagRight = 1;
    private static final int tagMore = 100;

    ImageFetcher mImageFetcher = null;

    public NutrientsPropertyBinder(Context context, Adapters.CursorTransformation transformer) {
        super(context, transformer);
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
            // food name or nutrition facts
            StringBuffer value = new StringBuffer();
            if (column==COLUMN_FD_DESC) {
                String columnFoodName = cursor.getString(column);
                value.append("<b><font color='#4c4d4f'>").append(columnFoodName
                        .toUpperCase(Locale.ENGLISH)).append("</font></b>");
                textView.setText(Html.fromHtml(value.toString()));
            }
            else {
                Resources res = context.getResources();
                // The same pixel size is passed both into the format string and to HtmlTagHandler.
                int textSize = res.getDimensionPixelSize(R.dimen.dp_detail_text);

                // nutrient values are stored per 100 grams, scale them to the serving weight
                float gm_weight = Math.round(cursor.getFloat(cursor.getColumnIndex("gm_weight")));
                // The weight is rounded first, so 150.4 g gives a ratio of 1.5, and a food with
                // 200 kcal at the base amount then shows 300.
                double gm_ratio = gm_weight/AMOUNT_DEFAULT;
                String foodAmount = cursor.getString(cursor.getColumnIndex("measure"));
                // Each nutrient is scaled by the same ratio and then rounded, so the int casts
                // below drop no further fraction.
                float calories = Math.round(cursor.getFloat(cursor.getColumnIndex("energy_kcal"))*gm_ratio);
                float fats = Math.round(cursor.getFloat(cursor.getColumnIndex("fat"))*gm_ratio);
                float cholesterol = Math.round(cursor.getFloat(cursor.getColumnIndex("cholesterol"))*gm_ratio);
                float sodium = Math.round(cursor.getFloat(cursor.getColumnIndex("sodium"))*gm_ratio);
                float carbohydrate = Math.round(cursor.getFloat(cursor.getColumnIndex("carb"))*gm_ratio);
                float protein = Math.round(cursor.getFloat(cursor.getColumnIndex("protein"))*gm_ratio);
                // The arguments must match the placeholders of nutfacts_detail_value in this
                // order: text size, weight, measure, then calories, fat, cholesterol, sodium,
                // carbohydrate and protein.
                value.append(res.getString(R.string.nutfacts_detail_value,
                        textSize, (int)gm_weight, foodAmount, (int)calories,
                        (int)fats, (int)cholesterol, (int)sodium,
                        (int)carbohydrate, (int)protein));
                // The tag handler, given the text size, receives the tags that Html.fromHtml does
                // not handle itself.
                textView.setText(Html.fromHtml(value.toString(), null,
                        new HtmlTagHandler(textSize, 0)));
            }
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Object tag = imageView.getTag();
            if (tag != null && mImageFetcher != null) {
                int tag_index = Integer.parseInt(tag.toString());
                isHandled = false;
                switch (tag_index) {
                    // Tags 0 and 1 load nothing here, so those images are hidden and only the tag
                    // 100 view is shown.
                    case tagLeft:
                    case tagRight:
                        break;
                    case tagMore:
                        view.setOnTouchListener(new NutrientsMoreTouchListener(this));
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
        // Every bound ViewGroup gets a group listener, and bind returns true for every view.
        if (view instanceof ViewGroup) {
            view.setOnTouchListener(new NutrientsGroupTouchListener(this));
        }

        return true;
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
