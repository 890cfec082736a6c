package com.evsalix.xtremefit.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Retained, view-less holder that keeps one object across activity re-creation. An open Cursor is
 * closed on final destroy; any other object is just released.
 */
public class DataBackupFragment extends Fragment {
	private Object	mData	= null;

	public Object getData() {
		return mData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Maintain reference accross activity life-cycle changes.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy() {
		if (mData != null) {
			try {
				// Close the data if it is an open cursor.
				if (mData instanceof Cursor) {
					Cursor cursor = ((Cursor) mData);
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				// Ignore failures while closing.
			} finally {
				// Nullify object reference.
				mData = null;
			}
		}
		super.onDestroy();
	}

	public void putData(Object data) {
		mData = data;
	}
}
