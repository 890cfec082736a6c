/*
 * Binds one cursor column of a workout record row onto a view, choosing the work by view type.
 * Text views show HTML label-and-value lines for duration, reps and weight. For the info column,
 * text views show a date header followed by tips, up to five sets and comments parsed from JSON
 * with Gson, and other columns appear as raw text. Image views tagged 0 or 1 query the instruction
 * for that exercise and order on every bind, with no cache, and hand the reference to the image
 * fetcher. Container views get a touch listener holding this binder, and grid views are filled
 * with thumbnails of all instructions for the column's id.
 */
package com.evsalix.xtremefit.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.evsalix.xtremefit.provider.model.WorkoutInfo;
import com.evsalix.xtremefit.provider.model.WorkoutSet;
import com.evsalix.xtremefit.ui.ThumbnailAdapter;
import com.evsalix.xtremefit.ui.ThumbnailAdapter.ThumbnailInfo;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class WorkoutsPropertyBinder extends CursorBinder {
	
	private static final int tagLeft = 0;
	private static final int tagRight = 1;
	private static final int tagMore = 100;
	
	/**
	 * Threshold on the cdate column: values below it are shown as a plain number under the
	 * last-session label, and values at or above it are taken as seconds since the epoch and
	 * formatted as a date.
	 */
	private static final long MAX_DESIGN_CDATE = 3650L;
	
	/**
	 * Only COLUMN_ID and the three counter columns are used directly; COLUMN_INFO and COLUMN_CDATE
	 * are read together when building the info text.
	 */
	private static final int COLUMN_ID = 0;
	private static final int COLUMN_INFO = 1;
	@SuppressWarnings("unused")
	private static final int COLUMN_REF_PROG = 2;
	private static final int COLUMN_REF_EXER = 3;
	private static final int COLUMN_IORDER = 4;
	private static final int COLUMN_CDATE = 5;
	private static final int COLUMN_DURATION = 6;
	private static final int COLUMN_REPS = 7;
	private static final int COLUMN_WEIGHT = 8;
	
	/**
	 * One Gson instance, created here and reused for every parse of the info column.
	 */
	Gson mGson = null;
	ImageFetcher mImageFetcher = null;
	
	public WorkoutsPropertyBinder(Context context,
			CursorTransformation transformation) {
		super(context, transformation);
		
		// Made unconditionally, unlike the image fetcher, because text binding needs it whatever
		// the context type.
		mGson = new Gson();
		
		if (context instanceof IImageFetcherActivity) {
			mImageFetcher = ((IImageFetcherActivity) context).getImageFetcher();
		}
	}


	@Override
	public boolean bind(View view, Cursor cursor, int columnIndex) {
		Context context = view.getContext();

		int stringRef = 0;
		boolean show = true;

		// Each of the three counter columns maps to its own label, and any other column leaves
		// stringRef at 0.
		switch (columnIndex) {
		case COLUMN_DURATION:
			stringRef = R.string.program_total_completed;
			break;
		case COLUMN_REPS:
			stringRef = R.string.program_total_streak;
			break;
		case COLUMN_WEIGHT:
			stringRef = R.string.program_total_weight;
			break;
		default:
			break;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			StringBuffer sb = new StringBuffer();
			
			if (stringRef != 0) {
				String label = context.getString(stringRef);
				// The value is appended as a bare integer with no formatting, so a weight of 80
				// shows the upper-cased label followed by 80.
				int value = cursor.getInt(columnIndex);
				
				sb.append("<b><font color='#4c4d4f'>").append(label.toUpperCase(Locale.ENGLISH)).append("</font>");
				sb.append(" <font color='#36a1d7'>").append(value).append("</font></b>");
			} else {
				if (columnIndex == COLUMN_INFO) {
					String jsontext = cursor.getString(columnIndex);
					long cdate = cursor.getLong(COLUMN_CDATE);
					
					// For example, cdate 12 picks program_last_session and prints 12, while cdate
					// 1400000000 picks program_personal_best and hands formatDateTime
					// 1400000000000 milliseconds.
					boolean shortdate = (cdate < MAX_DESIGN_CDATE);
					
					String dateLabel = context.getString(shortdate ? R.string.program_last_session
							: R.string.program_personal_best);
					// An exception from date formatting or JSON parsing is only logged, and
					// whatever HTML was built before it is still set on the view.
					try {
						sb.append("<b><font color='#4c4d4f'>").append(dateLabel.toUpperCase(Locale.ENGLISH)).append("</font>");
						if (shortdate) {
							sb.append(" <font color='#36a1d7'>").append(cdate).append("</font></b>");
						} else {
							String displaydate = DateUtils.formatDateTime(context, cdate * 1000L, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
							sb.append(" <font color='#36a1d7'>").append(displaydate).append("</font></b>");
						}
						
						// Gson returns null for null or empty JSON text, in which case only the
						// date header is shown.
						WorkoutInfo info = mGson.fromJson(jsontext, WorkoutInfo.class);
						if (info != null) {
							if (!TextUtils.isEmpty(info.tips)) {
								sb.append("<br>").append(info.tips);
							}
							if (info.sets != null) {
								int count = info.sets.size();
								
								for (int index = 0; index < count; index++) {
									WorkoutSet set = info.sets.get(index);
									// Weighted sets print weights and reps, so 20 and 8 give "20 x
									// 8"; unweighted sets print a duration only when it is
									// non-zero, so a set with neither adds no line.
									if (set.weights > 0) {
										sb.append("<br>").append(set.weights).append(" x ").append(set.reps);
									} else {
										if (set.duration != 0L) {
											sb.append("<br>").append(StringUtils.getSimpleTimestampAsString(context, set.duration));
										}
									}
									
									// Stops after index 4, so at most five sets are listed, and
									// sets that printed nothing still count toward the five.
									if (index == 5 - 1)
										break;
								}
							}
							
							if (!TextUtils.isEmpty(info.comments)) {
								sb.append("<br><i>").append(info.comments).append("</i>");
							}
						}
						
					} catch (Exception e) {
						LogUtils.LOGE("viewFragment",
								"DB error:" + e.getMessage());
					}
				} else {
					sb.append(cursor.getString(columnIndex));
				}
			}
			// Runs after the try, so the view always gets the text built so far.
			textView.setText(Html.fromHtml(sb.toString()));
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Object tag = imageView.getTag();

			if (tag != null && mImageFetcher != null) {
				// The tag must be a numeric string; parseInt is outside any try, so a non-numeric
				// tag throws out of bind.
				int tagnumber = Integer.parseInt(tag.toString());

				switch (tagnumber) {
				case tagMore:
					view.setOnTouchListener(new WorkoutsMoreTouchListener(this));
					break;
				case tagLeft:
				case tagRight:
					// Starts null on each bind, so an image only shows when the current query
					// finds a non-empty reference.
					String imagevalue = null;
					long ref_exer = cursor.getLong(columnIndex);
					Uri instructions = XtremeFitProvider.INSTRUCTIONS_CONTENT_URI;
					ContentResolver resolver = context.getContentResolver();
					
					Cursor recordset = null;

					try {
						recordset = resolver.query(instructions, null,
								"ref_exer=? AND iorder=?",
										new String[] { ref_exer + "", tagnumber + "" }, null);

						// column 3 of the instructions table holds the image reference
						if (recordset.moveToFirst()) {
							imagevalue = recordset.getString(3);
						}

					} catch (Exception e) {
						LogUtils.LOGE("viewFragment",
								"DB error:" + e.getMessage());
					} finally {
						if (recordset != null)
							recordset.close();
					}
					// A missing or empty reference hides the image instead of leaving a stale one
					// visible.
					if (!TextUtils.isEmpty(imagevalue)) {
						show = true;
						mImageFetcher.loadImage(imagevalue, imageView);
					} else {
						show = false;
					}
					break;
				default:
					show = false;
					break;
				}
				// tagMore keeps show at true and stays visible, and any other unknown tag hides
				// the view.
				imageView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
		if (view instanceof ViewGroup) {
			// The listener receives this binder, and a GridView reaches here too because it is a
			// ViewGroup.
			view.setOnTouchListener(new WorkoutsGroupTouchListener(this));
		}
		if (view instanceof GridView) {
			GridView gridView = (GridView) view;
			
			// Filters only on ref_exer, so every instruction of that exercise becomes a thumbnail
			// whatever its iorder.
			long ref_exer = cursor.getLong(columnIndex);
			ArrayList<ThumbnailInfo> thumbnails = new ArrayList<ThumbnailInfo>();
			
			Uri instructions = XtremeFitProvider.INSTRUCTIONS_CONTENT_URI;
			ContentResolver resolver = context.getContentResolver();
			
			Cursor recordset = null;

			try {
				recordset = resolver.query(instructions, null,
						"ref_exer=?",
						new String[] { ref_exer + ""}, null);
				
				if (recordset.moveToFirst()) {
					do {
						ThumbnailInfo info = ThumbnailAdapter.createThumbnailInfo(
								recordset.getLong(COLUMN_ID),
								recordset.getString(3));
						
						thumbnails.add(info);
					} while (recordset.moveToNext());
				}
				
				
			} catch (Exception e) {
				LogUtils.LOGE("viewFragment",
						"DB error:" + e.getMessage());
			} finally {
				if (recordset != null)
					recordset.close();
				// Inside finally, so the grid gets an adapter even after a failed query, possibly
				// with an empty list.
				gridView.setAdapter(new ThumbnailAdapter(context, thumbnails));
			}
		}
		
		return true;
	}
	
    /**
     * Climbs the parent chain to the first Checkable and stores this view on it under R.id.tagId,
     * doing nothing when none exists; a Checkable parent that is not a View fails the cast, which
     * is logged and swallowed.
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
