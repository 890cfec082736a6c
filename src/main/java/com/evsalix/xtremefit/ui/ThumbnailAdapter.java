/*
 * Adapts a caller-owned list of ThumbnailInfo to a grid: each entry's id is the item id and its
 * path is the image to load. Views are ImageViews created once and reused through convertView.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;

import java.util.ArrayList;

/**
 * Shows the instruction thumbnails of an exercise in a grid, one ImageView each, loaded through
 * the activity's ImageFetcher. Without an IImageFetcherActivity the images stay empty.
 */
public class ThumbnailAdapter extends BaseAdapter {

	/**
	 * One instruction row: its id and the image path.
	 */
	public static class ThumbnailInfo {
		long id;
		String path;
	}

	public static ThumbnailInfo createThumbnailInfo(long id, String path) {
		ThumbnailInfo info = new ThumbnailInfo();
		info.id = id;
		info.path = path;
		return info;
	}

	/**
	 * Kept by reference, not copied; callers changing it must notify the adapter.
	 */
	final ArrayList<ThumbnailInfo> mThumbnails;
	/**
	 * Null unless the context is an IImageFetcherActivity.
	 */
	ImageFetcher mImageFetcher = null;

	public ThumbnailAdapter(Context context, ArrayList<ThumbnailInfo> thumbnails) {
		mThumbnails = thumbnails;
		if (context instanceof IImageFetcherActivity) {
			mImageFetcher = ((IImageFetcherActivity) context).getImageFetcher();
		}
	}

	@Override
	public int getCount() {
		return mThumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return mThumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mThumbnails.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter returns is an ImageView, so a recycled convertView always casts.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(parent.getContext());
			// Full column width; with adjustViewBounds the height follows the image's aspect.
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setAdjustViewBounds(true);
		}
		if (mImageFetcher != null) {
			// Runs for new and reused views alike, so a reused view is given this position's
			// image.
			mImageFetcher.loadImage(mThumbnails.get(position).path, imageView);
		}
		return imageView;
	}
}
