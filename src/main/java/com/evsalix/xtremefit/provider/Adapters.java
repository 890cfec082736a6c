package com.evsalix.xtremefit.provider;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds cursor adapters from XML adapter definitions (res/xml or res/layout). Attributes carry no
 * namespace prefix:
 *
 * <pre>
 * &lt;cursor-adapter layout="@layout/row"            row layout inflated for each cursor row
 *     uri="content://..." selection="docid=?"       loadAdapter only: queried with its params as
 *     sortOrder="..."&gt;                             selection arguments (all columns)
 *   &lt;bind from="column" to="@id/view" as="kind"/&gt;
 * &lt;/cursor-adapter&gt;
 * </pre>
 *
 * "from" is a column name, "to" a view id in the row. "as" is string (setText), image
 * (setImageURI), tag (setTag), or the fully qualified name of a {@link CursorBinder} subclass with
 * a public (Context, CursorTransformation) constructor; the binder gets the column index. The same
 * column may be bound to several views.
 */
public final class Adapters {

	private Adapters() {
	}

	/**
	 * Binds one column of the current cursor row to one view.
	 */
	public static abstract class CursorBinder {
		protected final Context mContext;
		protected final CursorTransformation mTransformation;

		public CursorBinder(Context context, CursorTransformation transformation) {
			mContext = context;
			mTransformation = transformation;
		}

		public abstract boolean bind(View view, Cursor cursor, int columnIndex);
	}

	/**
	 * Turns a column value into the text the built-in binders show.
	 */
	public static class CursorTransformation {
		protected final Context mContext;

		public CursorTransformation(Context context) {
			mContext = context;
		}

		public String transform(Cursor cursor, int columnIndex) {
			return cursor.getString(columnIndex);
		}
	}

	static class StringBinder extends CursorBinder {
		StringBinder(Context context, CursorTransformation transformation) {
			super(context, transformation);
		}

		@Override
		public boolean bind(View view, Cursor cursor, int columnIndex) {
			((TextView) view).setText(mTransformation.transform(cursor, columnIndex));
			return true;
		}
	}

	static class ImageBinder extends CursorBinder {
		ImageBinder(Context context, CursorTransformation transformation) {
			super(context, transformation);
		}

		@Override
		public boolean bind(View view, Cursor cursor, int columnIndex) {
			String value = mTransformation.transform(cursor, columnIndex);
			((ImageView) view).setImageURI(value == null ? null : Uri.parse(value));
			return true;
		}
	}

	static class TagBinder extends CursorBinder {
		TagBinder(Context context, CursorTransformation transformation) {
			super(context, transformation);
		}

		@Override
		public boolean bind(View view, Cursor cursor, int columnIndex) {
			view.setTag(mTransformation.transform(cursor, columnIndex));
			return true;
		}
	}

	/**
	 * The adapter a definition describes: each bound view goes through its binder.
	 */
	static class XmlCursorAdapter extends SimpleCursorAdapter {
		final CursorBinder[] mBinders;

		XmlCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, CursorBinder[] binders) {
			super(context, layout, cursor, from, to, 0);
			mBinders = binders;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			for (int i = 0; i < mTo.length; i++) {
				View v = view.findViewById(mTo[i]);
				if (v != null) {
					mBinders[i].bind(v, cursor, mFrom[i]);
				}
			}
		}
	}

	/**
	 * Loads the definition resId and binds it to the given cursor.
	 */
	public static SimpleCursorAdapter loadCursorAdapter(Context context, int resId, Cursor cursor) {
		return parse(context, resId, cursor, null);
	}

	/**
	 * Loads the definition resId and queries its uri with params as selection arguments. The query
	 * runs after this returns (posted on the main thread); the new cursor notifies the adapter's
	 * observers.
	 */
	public static BaseAdapter loadAdapter(Context context, int resId, Object... params) {
		return parse(context, resId, null, params);
	}

	private static SimpleCursorAdapter parse(final Context context, int resId, Cursor cursor, Object[] params) {
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
			int layout = 0;
			String uri = null;
			String selection = null;
			String sortOrder = null;
			ArrayList<String> from = new ArrayList<String>();
			ArrayList<Integer> to = new ArrayList<Integer>();
			ArrayList<CursorBinder> binders = new ArrayList<CursorBinder>();
			HashMap<String, CursorBinder> made = new HashMap<String, CursorBinder>();
			CursorTransformation transformation = new CursorTransformation(context);

			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("cursor-adapter".equals(name)) {
					layout = parser.getAttributeResourceValue(null, "layout", 0);
					uri = parser.getAttributeValue(null, "uri");
					selection = parser.getAttributeValue(null, "selection");
					sortOrder = parser.getAttributeValue(null, "sortOrder");
				} else if ("bind".equals(name)) {
					String as = parser.getAttributeValue(null, "as");
					CursorBinder binder = made.get(as);
					if (binder == null) {
						if ("string".equals(as)) {
							binder = new StringBinder(context, transformation);
						} else if ("image".equals(as)) {
							binder = new ImageBinder(context, transformation);
						} else if ("tag".equals(as)) {
							binder = new TagBinder(context, transformation);
						} else {
							binder = (CursorBinder) Class.forName(as)
									.getConstructor(Context.class, CursorTransformation.class)
									.newInstance(context, transformation);
						}
						made.put(as, binder);
					}
					from.add(parser.getAttributeValue(null, "from"));
					to.add(parser.getAttributeResourceValue(null, "to", 0));
					binders.add(binder);
				}
			}

			int[] toIds = new int[to.size()];
			for (int i = 0; i < toIds.length; i++) {
				toIds[i] = to.get(i);
			}
			final XmlCursorAdapter adapter = new XmlCursorAdapter(context, layout, cursor,
					from.toArray(new String[from.size()]), toIds, binders.toArray(new CursorBinder[binders.size()]));

			if (params != null && uri != null) {
				final Uri queryUri = Uri.parse(uri);
				final String querySelection = selection;
				final String querySortOrder = sortOrder;
				final String[] args = new String[params.length];
				for (int i = 0; i < params.length; i++) {
					args[i] = String.valueOf(params[i]);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						adapter.changeCursor(context.getContentResolver().query(queryUri, null,
								querySelection, args, querySortOrder));
					}
				});
			}
			return adapter;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot load adapter definition " + resId, e);
		} finally {
			parser.close();
		}
	}
}
