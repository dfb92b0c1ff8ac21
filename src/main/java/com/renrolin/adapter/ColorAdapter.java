/*
 * Supplies one cell per color value, painting each cell's image background with the integer at
 * that position in the array. Each cell is inflated once and then reused through a holder kept in
 * the view's tag, so the image view is looked up only on first inflation.
 */
package com.renrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evbelor.assistive.touch.R;

@SuppressWarnings("rawtypes")
public class ColorAdapter extends ArrayAdapter {
	Context context;
	Integer[] themeList;

	/**
	 * themeList is the same array handed to the superclass, so the item count the parent reports
	 * and the colors read in getView come from one array.
	 */
	public ColorAdapter(Context context, int resource, Integer[] themeList) {
		super(context, resource, themeList);
		this.themeList = themeList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppViewHolder viewHolder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.color_item_layout, null);
			viewHolder = new AppViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.color_item_img);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}

		// Each entry is used as a packed ARGB color int, and a null entry fails when it is
		// unboxed.
		viewHolder.ivIcon.setBackgroundColor(themeList[position]);

		return convertView;
	}

	private static class AppViewHolder {
		ImageView ivIcon;
	}

}
