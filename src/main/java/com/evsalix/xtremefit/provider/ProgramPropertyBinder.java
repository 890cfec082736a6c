/*
 * Binds one cursor column of a program list row onto a view, with the view's type deciding the
 * work. Text views get either an HTML label-and-count line for the started and completed columns
 * or the column's own text. Image views tagged 0 or 1 find an instruction image through the
 * content provider and pass it to the image fetcher. Container views get a touch listener holding
 * this binder, and grid views are filled with thumbnails of every instruction row for the column's
 * id. A static map keyed by exercise id is checked before querying for images, and flushImageCache
 * empties it.
 */
package com.evsalix.xtremefit.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.Adapters.CursorBinder;
import com.evsalix.xtremefit.provider.Adapters.CursorTransformation;
import com.evsalix.xtremefit.ui.ThumbnailAdapter;
import com.evsalix.xtremefit.ui.ThumbnailAdapter.ThumbnailInfo;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProgramPropertyBinder extends CursorBinder {
	
	/**
	 * Static, so every binder instance reads the same map, and it outlives any single row; keys
	 * are the ids read from the bound column and values are image references.
	 */
	static final HashMap<Long, String> mCache = initImageCache(); 
	
	/**
	 * Because the map is static, one call clears it for every instance at once.
	 */
	public static void flushImageCache() {
		if (mCache != null) {
			mCache.clear();
		}
	}
	
	static HashMap<Long, String> initImageCache() {
		return new HashMap<Long, String>();
	}
	
	/**
	 * Image view tag values; 0 and 1 also serve as the iorder argument in the instructions query,
	 * and 100 marks the overflow view.
	 */
	private static final int tagLeft = 0;
	private static final int tagRight = 1;
	private static final int tagMore = 100;
	
	/**
	 * COLUMN_INFO is also used as the column index when reading instruction rows, not only program
	 * rows.
	 */
	private static final int COLUMN_ID = 0;
	private static final int COLUMN_NAME = 1;
	private static final int COLUMN_SUMMARY = 2;
	private static final int COLUMN_INFO = 3;
	private static final int COLUMN_STARTED = 4;
	private static final int COLUMN_COMPLETED = 5;
	
	/**
	 * Stays null unless the context implements IImageFetcherActivity, and while null, tagged image
	 * views are left as they are.
	 */
	ImageFetcher mImageFetcher = null;
	
	public ProgramPropertyBinder(Context context,
			CursorTransformation transformation) {
		super(context, transformation);
		
		if (context instanceof IImageFetcherActivity) {
			mImageFetcher = ((IImageFetcherActivity) context).getImageFetcher();
		}
	}
	

	/**
	 * The view type checks are separate ifs, not else-if, so a GridView, which is also a
	 * ViewGroup, gets both a touch listener and a thumbnail adapter; the result is always true.
	 */
	@Override
	public boolean bind(View view, Cursor cursor, int columnIndex) {
		Context context = view.getContext();

		int stringRef = 0;
		boolean show = true;

		// Only the started and completed columns get a label, and every other column leaves
		// stringRef at 0 and shows as plain text.
		switch (columnIndex) {
		case COLUMN_STARTED:
			stringRef = R.string.program_total_started;
			break;
		case COLUMN_COMPLETED:
			stringRef = R.string.program_total_completed;
			break;
		default:
			break;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			
			if (stringRef != 0) {
				String label = context.getString(stringRef);
				int value = cursor.getInt(columnIndex);
				
				String fmt = context.getString(R.string.program_clock_second);
				String seconds = MessageFormat.format(fmt, value);
				
				StringBuffer sb = new StringBuffer();
				// Upper-casing with Locale.ENGLISH keeps the label the same on every device
				// locale, so a lower-case i never turns into a dotted capital under a Turkish
				// locale.
				sb.append("<font color='#4c4d4f'>").append(label.toUpperCase(Locale.ENGLISH)).append("</font>");
				sb.append(" <font color='#36a1d7'>").append(seconds).append("</font>");
	
				textView.setText(Html.fromHtml(sb.toString()));
			} else {
				// A null column becomes an empty string so Html.fromHtml is never given null.
				StringBuffer sb = new StringBuffer(cursor.isNull(columnIndex) ? "" : cursor.getString(columnIndex));
				textView.setText(Html.fromHtml(sb.toString()));
			}
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Object tag = imageView.getTag();

			if (tag != null && mImageFetcher != null) {
				// The tag must be a numeric string, since parseInt sits outside any try and a
				// non-numeric tag throws out of bind.
				int tagnumber = Integer.parseInt(tag.toString());

				switch (tagnumber) {
				case tagMore:
					view.setOnTouchListener(new ProgramMoreTouchListener(this));
					break;
				case tagLeft:
				case tagRight:
					long ref_exer = cursor.getLong(columnIndex);
					/**
					 * Use cache to minimize db queries
					 */
					String imagevalue = mCache.get(ref_exer);
					
					// The provider is queried only when the map holds no non-empty reference, and
					// the view stays hidden unless a reference turns up.
					if (TextUtils.isEmpty(imagevalue)) {
						show = false;

						Uri instructions = XtremeFitProvider.INSTRUCTIONS_CONTENT_URI;
						ContentResolver resolver = context.getContentResolver();
						
						Cursor recordset = null;

						try {
							recordset = resolver.query(instructions, null,
									"ref_exer=? AND iorder=?",
									new String[] { ref_exer + "", tagnumber + "" }, null);

							// Only the first matching instruction row is used.
							if (recordset.moveToFirst()) {
								imagevalue = recordset.getString(COLUMN_INFO);
							}

						} catch (Exception e) {
							LogUtils.LOGE("viewFragment",
									"DB error:" + e.getMessage());
						} finally {
							if (recordset != null)
								recordset.close();
						}
					}
											
					// Loads whichever reference was found, from the map or the query, and with
					// none, show stays false and the view is set to GONE.
					if (!TextUtils.isEmpty(imagevalue)) {
						show = true;
						mImageFetcher.loadImage(imagevalue, imageView);
					}
					break;
				default:
					show = false;
					break;
				}
				// tagMore leaves show at its starting true, so the overflow view is made visible,
				// while unknown tags hide the image.
				imageView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
		if (view instanceof ViewGroup) {
			view.setOnTouchListener(new ProgramGroupTouchListener(this));
		}
		if (view instanceof GridView) {
			GridView gridView = (GridView) view;
			
			// The column value is matched against ref_exer with no iorder filter, so every
			// instruction row for that id becomes a thumbnail.
			long ref_prog = cursor.getLong(columnIndex);
			ArrayList<ThumbnailInfo> thumbnails = new ArrayList<ThumbnailInfo>();
			
			Uri instructions = XtremeFitProvider.INSTRUCTIONS_CONTENT_URI;
			ContentResolver resolver = context.getContentResolver();
			
			Cursor recordset = null;

			try {
				recordset = resolver.query(instructions, null,
						"ref_exer=?",
						new String[] { ref_prog + ""}, null);
				
				if (recordset.moveToFirst()) {
					do {
						ThumbnailInfo info = ThumbnailAdapter.createThumbnailInfo(
								recordset.getLong(COLUMN_ID),
								recordset.getString(COLUMN_INFO));
						
						thumbnails.add(info);
					} while (recordset.moveToNext());
				}
				
				
			} catch (Exception e) {
				LogUtils.LOGE("viewFragment",
						"DB error:" + e.getMessage());
			} finally {
				if (recordset != null)
					recordset.close();
				// Sits in finally, so the grid always gets an adapter, holding an empty list if
				// the query failed before any row was read.
				gridView.setAdapter(new ThumbnailAdapter(context, thumbnails));
			}
		}
		
		return true;
	}
	
    /**
     * Walks up the parents to the nearest Checkable ancestor and stores this view on it under
     * R.id.tagId, storing nothing if no ancestor is Checkable; a Checkable parent that is not a
     * View fails the cast, which is logged and ignored.
     */
    void prepareViewEvent(View view) {
    	try {
	    	ViewParent parent = view.getParent();
	    	
			while (parent != null && !(parent instanceof Checkable)) {
				parent = parent.getParent();
			}
			
	        if (parent != null && parent instanceof Checkable) {
	        	((View)parent).setTag(R.id.tagId, view);
	        }
    	} catch (Exception e) {
    		LogUtils.LOGE("viewFragment", "View error:" + e.getMessage());
    	}
    }
    
}
