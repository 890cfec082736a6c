/*
 * Draws a row of page dots for the ViewPager given to setViewPager, redrawing when a page is
 * selected and re-measuring when the adapter's data changes. Until setViewPager is called, or
 * while the pager has no adapter, getPageCount gives 0, so the view measures to its padding alone
 * and draws nothing. Dot size and spacing both come from mRadius: each dot sits in a slot four
 * radii wide.
 */
package com.evsalix.xtremefit.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of a ViewPager in a centred row; the current page's dot is filled, the
 * others are outlined.
 */
public class CirclePageIndicator extends View {

	final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels, 4dp scaled by screen density, e.g. 8px at density 2.
	 */
	final float mRadius;
	ViewPager mViewPager;

	/**
	 * Only a page selection redraws; scrolling between pages does not move the filled dot.
	 */
	final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			invalidate();
		}
	};

	/**
	 * A change in page count alters the measured width, so layout is requested as well as a
	 * redraw.
	 */
	final DataSetObserver mPagesObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setStrokeWidth(density);
		mPaintPage.setColor(0xff4c4d4f);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xff36a1d7);
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			// Detaches from the previous pager so its page changes stop redrawing this view.
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(mPageListener);
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(mPagesObserver);
		}
		requestLayout();
		invalidate();
	}

	int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// each dot takes its diameter plus one radius of space on either side
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 4 * mRadius);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 4 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float step = 4 * mRadius;
		// Centres the row in the full width: with mRadius 8, step 32, width 200 and 3 pages, left
		// is (200 - 96) / 2 + 16 = 68, giving centres 68, 100 and 132.
		float left = (getWidth() - count * step) / 2 + step / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, mRadius, i == current ? mPaintFill : mPaintPage);
		}
	}
}
