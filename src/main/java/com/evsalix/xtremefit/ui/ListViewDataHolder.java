/*
 * Holds a list row's position, row id and any data object, set in the constructor and read back
 * through getters.
 */
package com.evsalix.xtremefit.ui;

public class ListViewDataHolder {
	int _position;
	long _id;
	Object _data;

	public ListViewDataHolder(int position, long id, Object data) {
		_position = position;
		_id = id;
		_data = data;
	}

	public Object getData() {
		return _data;
	}

	public long getId() {
		return _id;
	}

	public int getPosition() {
		return _position;
	}
}
