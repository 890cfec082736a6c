/*
 * Binds a list of SkuDetails to list rows, showing each SKU's title, description and price in a
 * row inflated from the layout id given at construction. getView inflates a row only when no
 * recycled view is passed in, caching a SkuViewHolder in the row's tag so later binds reuse its
 * text views. A null list behaves as an empty one.
 */
package com.evsalix.xtremefit.iap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsalix.xtremefit.R;

import java.util.List;

public class SkuListAdapter extends BaseAdapter {
	private int mLayoutId;
	List<SkuDetails> skuDetails;

	public SkuListAdapter(List<SkuDetails> skuDetails, int layoutId) {
		this.skuDetails = skuDetails;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getView or getItem on it.
		return skuDetails != null ? skuDetails.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return skuDetails != null ? skuDetails.get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, which lets hasStableIds report true while the backing
		// list stays unchanged.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkuViewHolder holder;
		if(convertView == null) {
			// The parent is passed only for layout parameters; attachToRoot is false because the
			// list view adds the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
			holder = new SkuViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.description_view);
			holder.priceView = (TextView) convertView.findViewById(R.id.price_view);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was first inflated, so the tag
			// cast holds for rows made here.
			holder = (SkuViewHolder) convertView.getTag();
		}

		SkuDetails skuDetail = (SkuDetails) getItem(position);
		if (skuDetail != null) {
			holder.titleView.setText(skuDetail.mTitle);
			holder.descriptionView.setText(skuDetail.mDescription);
			holder.priceView.setText(skuDetail.mPrice);
			// Only a price string equal to "$0.00", ignoring case, hides the price view, so free
			// items show no price.
			holder.priceView.setVisibility("$0.00".equalsIgnoreCase(skuDetail.mPrice) ? View.GONE : View.VISIBLE );
		} else {
			holder.titleView.setText("");
			holder.descriptionView.setText("");
			holder.priceView.setText("");
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
