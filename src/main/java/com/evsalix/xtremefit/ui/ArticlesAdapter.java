/*
 * Adapts an XtremeArticles instance to an expandable list: each entry in its groups list becomes a
 * group row showing the group's name, and each entry in that group's articles list becomes a child
 * row showing the article's name. The count and lookup methods guard against a null articles
 * object and an out-of-range group position, answering zero or null. The two view methods fill
 * rows only from what getGroup and getChild return.
 */
package com.evsalix.xtremefit.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeArticles;

class ArticlesAdapter extends BaseExpandableListAdapter {
	XtremeArticles articles;
	
	ArticlesAdapter(XtremeArticles a) {
		articles = a;
	}
	
	@Override
    public Object getChild(int groupPosition, int childPosition) {
		// Only the group index is bounds-checked; childPosition goes straight to the inner
		// articles list.
		return (articles != null && articles.groups.size() > groupPosition ?
				articles.groups.get(groupPosition).articles.get(childPosition) : null);
    }

	@Override
    public long getChildId(int groupPosition, int childPosition) {
	    // Positions double as ids, which is what hasStableIds promises, so ids stay tied to items
	    // only while the list contents don't shift.
	    return childPosition;
    }

	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled convertView is reused when offered and must be a TextView, as inflated from
		// simple_list_item below, or the cast fails.
		TextView view = (TextView) convertView;
		
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = (TextView)inflater.inflate(R.layout.simple_list_item, parent, false);
		}
		
		XtremeArticles.Article article = (XtremeArticles.Article) getChild(groupPosition, childPosition);
		// When getChild answers null, a recycled row keeps whatever text it already had.
		if (article != null) view.setText(article.name);
		
	    return view;
    }

	@Override
    public int getChildrenCount(int groupPosition) {
		return (articles != null && articles.groups.size() > groupPosition ? articles.groups.get(groupPosition).articles.size() : 0);
    }

	@Override
    public Object getGroup(int groupPosition) {
		return (articles != null && articles.groups.size() > groupPosition ? articles.groups.get(groupPosition) : null);
    }

	@Override
    public int getGroupCount() {
	    return (articles != null ? articles.groups.size() : 0);
    }

	@Override
    public long getGroupId(int groupPosition) {
	    return groupPosition;
    }

	@Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = (TextView)inflater.inflate(R.layout.simple_expandable_list_item, parent, false);
		}
		
		XtremeArticles.Group group = (XtremeArticles.Group) getGroup(groupPosition);
		if (group != null) view.setText(group.name);
		
	    return view;
    }

	@Override
    public boolean hasStableIds() {
	    return true;
    }

	@Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
	    return true;
    }
}
