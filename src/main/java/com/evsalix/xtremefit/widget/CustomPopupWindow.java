package com.evsalix.xtremefit.widget;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A {@link PopupWindow} anchored to a view, with its content inflated from a layout. It shows as a
 * drop-down under the anchor, or like a quick-action bar centred on the anchor: below it when there
 * is room, above it otherwise. A touch outside or the back key dismisses it.
 */
public class CustomPopupWindow {
    /** Animation style that grows the window from its centre; any other value uses the default. */
    public static final int ANIM_GROW_FROM_CENTER = 3;

    protected final View mAnchor;
    protected final PopupWindow mWindow;
    private View mContentView;
    private int mAnimStyle;

    public CustomPopupWindow(View anchor) {
        mAnchor = anchor;
        // The themed constructor gives the window a background, which it needs to be dismissed by
        // an outside touch or the back key.
        mWindow = new PopupWindow(anchor.getContext());
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }

    /**
     * Null until {@link #setContentView(int)} is called.
     */
    public View getContentView() {
        return mContentView;
    }

    public void setContentView(int layoutResId) {
        mContentView = LayoutInflater.from(mAnchor.getContext()).inflate(layoutResId, null);
        mWindow.setContentView(mContentView);
    }

    /**
     * Takes effect on the next show.
     */
    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public void showDropDown() {
        preShow();
        mWindow.showAsDropDown(mAnchor);
    }

    /**
     * Centres the window horizontally on the anchor, kept on screen, and shifts it by the offsets.
     */
    public void showLikeQuickAction(int xOffset, int yOffset) {
        preShow();
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(),
                location[1] + mAnchor.getHeight());

        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        DisplayMetrics metrics = mAnchor.getResources().getDisplayMetrics();

        int x = anchorRect.centerX() - width / 2 + xOffset;
        x = Math.max(0, Math.min(x, metrics.widthPixels - width));
        int y = anchorRect.bottom + yOffset;
        if (y + height > metrics.heightPixels) {
            y = anchorRect.top - height - yOffset;
        }
        mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, x, y);
    }

    private void preShow() {
        mWindow.setAnimationStyle(mAnimStyle == ANIM_GROW_FROM_CENTER
                ? android.R.style.Animation_Dialog : -1);
    }
}
