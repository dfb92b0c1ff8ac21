/*
 * Shows theme previews, each cell an image loaded from the drawable resource id held at that
 * position in the list. Cells are reused through a holder in the view's tag. A failed load is
 * printed, and the cell keeps its previous image.
 */
package com.renrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evbelor.assistive.touch.R;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ThemeAdapter extends ArrayAdapter {
	Context context;
	/**
	 * Raw list of Integer resource ids, also given to the superclass, which reports the item count
	 * from it.
	 */
	ArrayList themeList;
	
	Integer[] data;

	public ThemeAdapter(Context context, int resource,ArrayList themeList) {
		super(context, resource,themeList);
		this.themeList=themeList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppViewHolder viewHolder;
		if (convertView == null) {
			
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.theme_item_layout,null);
			viewHolder=new AppViewHolder();
			viewHolder.ivIcon=(ImageView) convertView.findViewById(R.id.theme_item_layout_img);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder=(AppViewHolder) convertView.getTag();
		}
		
	  try{
			 // The (int) cast on an Object element unboxes an Integer. A non-Integer element
			 // throws ClassCastException, and an unknown id throws Resources.NotFoundException;
			 // both are caught below.
			 viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable((int) themeList.get(position)));
		}catch(Exception e){
			e.printStackTrace();
		}	
	  
		
		return convertView;
	}

	private static class AppViewHolder {
		ImageView ivIcon;
	}

}
