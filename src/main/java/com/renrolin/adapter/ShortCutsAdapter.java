/*
 * Shows shortcut entries as rows, each with a label and an icon, using the entry's bitmap when
 * present and its drawable otherwise. Rows are reused through a ViewHolder in the view's tag. An
 * exception while binding a row is logged with its position, and the row keeps whatever it showed
 * before.
 */
package com.renrolin.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.utils.ShortCutUtils;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ShortCutsAdapter extends ArrayAdapter {
	Context context;

	Integer[] data;
	/**
	 * This is the same list given to the superclass and is read by index in getView. The raw
	 * constructor parameter is assigned unchecked, so its elements must be ShortCutUtils.
	 */
	ArrayList<ShortCutUtils> actionList;
	PackageManager pm;
	int click_position=-1;

	public ShortCutsAdapter(Context context, int resource, ArrayList actionList) {
		super(context, resource, actionList);
		this.actionList = actionList;
		this.context = context;
		
	    pm = context.getPackageManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shortcut_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_tile = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.im_icon = (ImageView) convertView
					.findViewById(R.id.im_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			viewHolder.tv_tile.setText(actionList.get(position).str_lable);
			

			// The bitmap wins when it is non-null. Otherwise the drawable is set, and a null
			// drawable clears the image.
			if( actionList.get(position).bitmap!=null)
				viewHolder.im_icon.setImageBitmap(actionList.get(position).bitmap);
			else
				viewHolder.im_icon.setImageDrawable(actionList.get(position).drawable);
		} catch (Exception e) {
            // A failure here is logged and leaves the label and icon as they were on this row's
            // previous use.
            Log.v(" at pos "," "+position);
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {

		private ImageView im_icon = null;
		private TextView tv_tile = null;
	}


}
