package com.evsalix.xtremefit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pager adapter whose pages are built from a list of TabInfo entries. Constructing it installs it
 * on the pager as adapter, page listener and depth transformer.
 */
public class DynamicPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
{
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final ViewPager mViewPager;
	/**
	 * Held weakly so the adapter does not keep the activity alive. getItem still needs the
	 * activity to be reachable when it runs.
	 */
	private WeakReference<FragmentActivity> mActivity; 

	public DynamicPagerAdapter(FragmentActivity activity, ViewPager pager)
	{
		super(activity.getSupportFragmentManager());
		mActivity = new WeakReference<FragmentActivity>(activity);
		mViewPager = pager;
		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	    // true reverses the drawing order, so the page at position > 0 is drawn beneath the page
	    // sliding away.
	    pager.setPageTransformer(true, new DepthPageTransformer());
	}

	public void addTab(String name, Class<?> clss, Bundle args)
	{
		TabInfo info = new TabInfo(name, clss, args);
		mTabs.add(info);
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		TabInfo info = mTabs.get(position);
		// Every call creates a new fragment from the stored class name and arguments.
		return Fragment.instantiate(mActivity.get(), info.clazz.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mTabs.get(position).getName();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
	/**
	 * Later tabs shift down one position, and the pager is told to refresh.
	 */
	public void removeTab(int position)
	{
		mTabs.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The leaving page ([-1,0]) slides normally. The entering page ((0,1]) stays in place, fading
	 * and shrinking behind it.
	 */
	public static class DepthPageTransformer implements ViewPager.PageTransformer {
	    
		private static final float MIN_SCALE = 0.75f;

	    public void transformPage(View view, float position) {
	        
	        int pageWidth = view.getWidth();

	        if (position < -1) { // [-Infinity,-1)

	            // This page is way off-screen to the left.
	        	ViewHelper.setAlpha(view, 0);

	        } else if (position <= 0) { // [-1,0]
	            // Use the default slide transition when moving to the left page
	        	ViewHelper.setAlpha(view, 1);
	        	ViewHelper.setTranslationX(view, 0);
	        	ViewHelper.setScaleX(view, 1);
	        	ViewHelper.setScaleY(view, 1);

	        } else if (position <= 1) { // (0,1]
	            // Fade the page out.
	        	ViewHelper.setAlpha(view, 1 - position);

	            // Counteract the default slide transition
	        	ViewHelper.setTranslationX(view, pageWidth * -position);

	            // Scale the page down (between MIN_SCALE and 1)
	            float scaleFactor = MIN_SCALE
	                   + (1 - MIN_SCALE) * (1 - Math.abs(position));
	            // Worked example: at position 0.5, alpha is 0.5, translationX is -0.5 * width and
	            // scale is 0.75 + 0.25 * 0.5 = 0.875.
	            ViewHelper.setScaleX(view, scaleFactor);
	            ViewHelper.setScaleY(view, scaleFactor);

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	        	ViewHelper.setAlpha(view, 0);
	        }
	    }
	}

	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		
	    private static final float MIN_SCALE = 0.85f;
	    private static final float MIN_ALPHA = 0.5f;

	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();
	        int pageHeight = view.getHeight();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	        	ViewHelper.setAlpha(view, 0);

	        } else if (position <= 1) { // [-1,1]
	            // Modify the default slide transition to shrink the page as well
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	            // The scale is clamped to 0.85 once |position| >= 0.15. For a 1000x2000 page,
	            // horzMargin = 75 and vertMargin = 150, so at position 0.5 translationX = -75 + 75
	            // = 0 and alpha = 0.5.
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	            // The shift moves shrunken pages toward the screen centre, to the right for pages
	            // on the left and to the left for pages on the right.
	            if (position < 0) {
	            	ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
	            } else {
	            	ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
	            }

	            // Scale the page down (between MIN_SCALE and 1)
	            ViewHelper.setScaleX(view, scaleFactor);
	            ViewHelper.setScaleY(view, scaleFactor);

	            // Fade the page relative to its size.
	            ViewHelper.setAlpha(view, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	        	ViewHelper.setAlpha(view, 0);
	        }
	    }
	}
}
