/*
 * Renders FoodInfo items as rows with one HTML-formatted title line, and reuses row views through
 * a FoodInfoViewHolder stored in each row's tag. Each newly inflated row's delete image gets the
 * shared touch listener. On touch-down that listener calls tagCheckableParent, so the enclosing
 * checkable row records the pressed child under R.id.tag_item_pressed.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.model.FoodInfo;
import com.evsalix.xtremefit.util.HtmlTagHandler;
import com.evsalix.xtremefit.util.LogUtils;

import java.util.List;
import java.util.Locale;

class FoodInfoAdapter extends ArrayAdapter<FoodInfo> {

	OnTouchListener touchListener = new FoodInfoTouchListener(this);
	
	/**
	 * Default padding in pixels, passed both into the log_food format string and into
	 * HtmlTagHandler.
	 */
	final int padding;
	
	public FoodInfoAdapter(Context context, List<FoodInfo> foodList) {
		super(context, R.layout.food_info_row, foodList);
		
		this.padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
	}

	// Tags the nearest checkable ancestor with the touched view
	void tagCheckableParent(View view){
		
		try{
			
			ViewParent parent = view.getParent();
			
			// Walks up the parent chain until a Checkable is found or the chain ends; if none is
			// found, nothing is tagged.
			while (parent != null && !(parent instanceof Checkable)){
				parent = parent.getParent();
			}
			
			if (parent != null && parent instanceof Checkable){
				((View)parent).setTag(R.id.tag_item_pressed, view);
			}
		}catch(Exception e){
			LogUtils.LOGE("viewFragment", "View error:" + e.getMessage());
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Context context = parent.getContext();
		
		View view = convertView;
		FoodInfoViewHolder holder = null;
		
		if (convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.food_info_row, parent, false);
			
			holder = new FoodInfoViewHolder();
			holder.titleView = (TextView)view.findViewById(R.id.text_title);
			view.setTag(holder);
			
			View delete = view.findViewById(R.id.image_delete);
			delete.setOnTouchListener(touchListener);
		}else{
			// A recycled row already carries its holder and its delete touch listener from when it
			// was first inflated.
			holder = (FoodInfoViewHolder)view.getTag();
		}
		
		FoodInfo food = getItem(position);
		
		// A missing item, or one with an empty title, shows an error string instead of nutrition
		// values.
		if (food == null || TextUtils.isEmpty(food.title)){
			holder.titleView.setText(R.string.error_sync_food);
		}else{
			
			// Numeric fields are truncated to int for display; for example, an amount of 150.7
			// shows as 150.
			String foodInfo = context.getString(R.string.log_food, padding, food.title.toUpperCase(Locale.ENGLISH), 
					(int)food.amount, (int)food.calories, (int)food.fat, (int)food.carb, (int)food.protein);
			holder.titleView.setText(Html.fromHtml(foodInfo, null, new HtmlTagHandler(padding, 0)));
			
		}
		
		return view;
	}
}
